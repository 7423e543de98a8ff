/*
 * With nothing stored, a first start opens the login screen with its login and password fields,
 * the log-in button and the link to register this device.
 */
package com.calvorix.mobileclient

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidHost

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun withNothingStoredTheLoginScreenShows() {
        AndroidHost.launch()
        compose.onNodeWithText("ВХОД В АККАУНТ").assertIsDisplayed()
        compose.onNodeWithText("Логин").assertIsDisplayed()
        compose.onNodeWithText("Пароль").assertIsDisplayed()
        compose.onNodeWithText("ВОЙТИ").assertIsDisplayed()
        compose.onNodeWithText("Зарегистрировать этот аппарат").assertIsDisplayed()
    }
}
