package com.calvorix.mobileclient

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.util.UUID

fun uniqueName(prefix: String) = prefix + UUID.randomUUID().toString().take(8)

fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) =
    waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.type(label: String, text: String) = onNodeWithText(label).performTextInput(text)

/** Scrolls the screen to the control first: Robolectric's screen is small. */
fun ComposeTestRule.click(text: String) = onNodeWithText(text).performScrollTo().performClick()

/** Logs in through the login screen and waits for the main screen. */
fun ComposeTestRule.logIn(username: String, password: String) {
    type("Логин", username)
    type("Пароль", password)
    click("ВОЙТИ")
    awaitText("УСТРОЙСТВО ЗАРЕГИСТРИРОВАНО")
}
