/*
 * Registers a device through the UI and checks the bot-friend step that follows: the check waits
 * until the friendship exists, the step can be skipped, and a Steam ID that already has an account
 * is refused by the server.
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
class RegisterTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun register(steamId: String, name: String) {
        compose.click("Зарегистрировать этот аппарат")
        compose.type("Steam ID", steamId)
        compose.type("Логин", name)
        compose.type("Пароль", "secret123")
        compose.type("Повторите пароль", "secret123")
        compose.click("ЗАРЕГИСТРИРОВАТЬСЯ")
    }

    /**
     * Appends the leading digits of nanoTime to the fixed prefix and keeps 17 characters; nanoTime
     * 123456789012345 gives 76561191234567890.
     */
    private fun newSteamAccount(name: String) = ("7656119" + System.nanoTime()).take(17).also { BackendStandIn.addSteamAccount(it, name) }

    @Test fun registrationEnrolsAndTheBotFriendCheckWaitsForTheFriendship() {
        val name = uniqueName("reg")
        // The app is launched only after BackendStandIn knows the Steam account, and before
        // register types into the form.
        register(newSteamAccount(name).also { AndroidHost.launch() }, name)
        compose.awaitText("ДРУГ БОТА")
        compose.click("ПРОВЕРИТЬ ДРУЖБУ")
        compose.awaitText("Бот BUYBACK пока не у вас в друзьях", substring = true)
        // The friendship is granted only after one check has failed, so the second check has to
        // pass.
        BackendStandIn.setBotFriend(name, true)
        compose.click("ПРОВЕРИТЬ ДРУЖБУ")
        compose.awaitText("УСТРОЙСТВО ЗАРЕГИСТРИРОВАНО")
    }

    @Test fun skippingTheBotFriendOpensTheMainScreen() {
        val name = uniqueName("skip")
        register(newSteamAccount(name).also { AndroidHost.launch() }, name)
        compose.awaitText("ДРУГ БОТА")
        compose.click("Пропустить и перейти к игре")
        compose.awaitText("УСТРОЙСТВО ЗАРЕГИСТРИРОВАНО")
    }

    @Test fun aTakenSteamIdIsRefusedByTheServer() {
        val taken = BackendStandIn.addAccount(uniqueName("first"), "secret123")
        AndroidHost.launch()
        register(taken.steamId, taken.username)
        compose.awaitText("Этот аккаунт Steam уже зарегистрирован")
    }
}
