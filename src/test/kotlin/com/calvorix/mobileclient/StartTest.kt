package com.calvorix.mobileclient

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun keyStore() = AndroidKeyStoreStub.install()

    @Test fun withNothingStoredTheLoginScreenShows() {
        val context = ApplicationProvider.getApplicationContext<MobileClientApplication>()
        ActivityScenario.launch<MainActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        compose.onNodeWithText("ВХОД В АККАУНТ").assertIsDisplayed()
        compose.onNodeWithText("Логин").assertIsDisplayed()
        compose.onNodeWithText("Пароль").assertIsDisplayed()
        compose.onNodeWithText("ВОЙТИ").assertIsDisplayed()
        compose.onNodeWithText("Зарегистрировать этот аппарат").assertIsDisplayed()
    }
}
