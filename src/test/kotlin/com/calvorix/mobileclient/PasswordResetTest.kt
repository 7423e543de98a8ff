/*
 * Runs the password reset through the UI. openReset makes a login fail, follows the reset link,
 * asks for a code for the account's SteamID64 and waits for the new-password form; confirm then
 * types the code and the same new password twice and submits.
 */
package com.calvorix.mobileclient

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidHost
import stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** Opens the reset screen the only way the app offers: the link after a rejected login. */
    private fun openReset(): BackendStandIn.Account {
        val account = BackendStandIn.addAccount(uniqueName("reset"), "secret123")
        BackendStandIn.setBotFriend(account.username, true)
        AndroidHost.launch()
        compose.type("Логин", account.username)
        compose.type("Пароль", "forgotten1")
        compose.click("ВОЙТИ")
        compose.awaitText("Запросить сброс пароля")
        compose.click("Запросить сброс пароля")
        compose.type("SteamID64", account.steamId)
        compose.click("ОТПРАВИТЬ КОД")
        compose.awaitText("НОВЫЙ ПАРОЛЬ")
        return account
    }

    private fun confirm(code: String) {
        compose.type("Код", code)
        compose.type("Новый пароль", "newpass42")
        compose.type("Повторите пароль", "newpass42")
        compose.click("СМЕНИТЬ ПАРОЛЬ")
    }

    @Test fun theCodeFromTheBotSetsANewPasswordThatLogsIn() {
        val account = openReset()
        // lastResetCode gives the code BackendStandIn issued for this SteamID64; after success the
        // new password must log in.
        confirm(BackendStandIn.lastResetCode(account.steamId)!!)
        compose.awaitText("ГОТОВО")
        compose.click("ВОЙТИ")
        compose.awaitText("ВХОД В АККАУНТ")
        compose.logIn(account.username, "newpass42")
    }

    @Test fun aWrongCodeIsRefused() {
        val account = openReset()
        // Picks a code that cannot equal the issued one: 000000, or 111111 when the issued code is
        // 000000.
        confirm(if (BackendStandIn.lastResetCode(account.steamId) == "000000") "111111" else "000000")
        compose.awaitText("Неверный или просроченный код")
    }
}
