/*
 * Checks the main screen after a UI login: the device card, the bet section following the polled
 * match, placing and refusing bets, token refresh, a failed poll and logout. Each test makes its
 * own account with loggedIn, changes BackendStandIn's match, balance or tokens, then calls poll so
 * the app's next poll picks the change up.
 */
package com.calvorix.mobileclient

import android.os.Looper
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AndroidHost
import stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * JUnit makes a new instance for each test, so every test gets its own match_id; the bet tests
     * rely on the open state and the suggested 100.00.
     */
    private val openMatch = mapOf(
        "bet_state" to "open", "match_id" to "m-${System.nanoTime()}", "radiant_score" to 12, "dire_score" to 7,
        "game_time" to 420, "player_team" to "radiant", "suggested_bet" to "100.00",
    )

    /**
     * The friendship is set before login so a test can start without it. The launched scenario is
     * never closed, so the activity stays up for the whole test.
     */
    private fun loggedIn(friend: Boolean = true): BackendStandIn.Account {
        val account = BackendStandIn.addAccount(uniqueName("main"), "secret123")
        account.botFriend = friend
        AndroidHost.launch()
        compose.logIn(account.username, "secret123")
        return account
    }

    /** The next 5-second poll. */
    private fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    @Test fun headerAndDeviceCardShowTheEnrolment() {
        val account = loggedIn()
        compose.awaitText(account.username)
        compose.awaitText(DeviceIdentityRepository(ApplicationProvider.getApplicationContext()).getDeviceId())
        compose.awaitText("Включён")
        compose.awaitText("Авторизован")
        compose.awaitText("✓ Действителен до", substring = true)
    }

    @Test fun theBetSectionFollowsThePolledMatch() {
        // The match is set before login so the first poll already has it; without the friendship
        // the bot prompt shows instead of the in-party reason.
        BackendStandIn.match = mapOf("bet_state" to "none", "reason" to "in_party")
        val account = loggedIn(friend = false)
        compose.awaitText("Без дружбы с ботом в Steam сервер не видит вашу игру")
        compose.awaitText("Примите заявку в друзья от бота BUYBACK")
        account.botFriend = true
        poll()
        compose.awaitText("Вы играете в группе — ставки только для игры без группы")
        BackendStandIn.match = openMatch
        poll()
        compose.awaitText("СТАВКИ ОТКРЫТЫ")
        // game_time 420 seconds shows as minutes and seconds, 7:00.
        compose.awaitText("7:00")
        compose.onNodeWithText("Сумма ставки").assertTextContains("100")
        // Thousands are grouped with a no-break space (U+00A0), so the expected text must use that
        // character, not a plain space.
        compose.awaitText("Доступно: 1\u00A0000 ₸")
        BackendStandIn.match = openMatch + ("bet_state" to "closed")
        poll()
        compose.awaitText("СТАВКИ СДЕЛАНЫ")
    }

    @Test fun aBetIsPlacedAsTypedAndTheWalletFollows() {
        BackendStandIn.match = openMatch
        val account = loggedIn()
        BackendStandIn.setBalance(account.username, "12345.5")
        poll()
        compose.awaitText("12\u00A0345.5 ₸")
        compose.onNodeWithText("Сумма ставки").performTextClearance()
        // A comma is taken as the decimal point: 1,5 is sent as 1.5, the value checked against the
        // recorded bet below.
        compose.onNodeWithText("Сумма ставки").performTextInput("1,5")
        compose.click("СДЕЛАТЬ СТАВКУ")
        compose.awaitText("СТАВКА ПРИНЯТА")
        compose.awaitText("Ваша ставка 1.5 ₸ на победу вашей команды")
        // 12345.5 less the 1.5 bet leaves 12344, shown without decimals.
        compose.awaitText("Доступно для ставок: 12\u00A0344 ₸")
        assertEquals("1.5", account.bets[openMatch["match_id"]]?.toPlainString())
    }

    @Test fun theServersRefusalShowsInRussian() {
        BackendStandIn.match = openMatch
        val account = loggedIn()
        // A balance of 50 is below the suggested 100 left in the field, so the server refuses the
        // bet.
        BackendStandIn.setBalance(account.username, "50")
        poll()
        compose.awaitText("Доступно: 50 ₸")
        compose.click("СДЕЛАТЬ СТАВКУ")
        compose.awaitText("Недостаточно денег на счёте")
    }

    @Test fun anExpiredAccessTokenIsRefreshedWithoutAMessage() {
        BackendStandIn.match = openMatch
        // Tokens from this login live one second; finally restores 60 so later tests in the JVM
        // get normal tokens.
        BackendStandIn.accessTokenSeconds = 1
        try {
            loggedIn()
            compose.awaitText("СТАВКИ ОТКРЫТЫ")
            val store = CredentialStore(ApplicationProvider.getApplicationContext())
            val expired = store.getAccessToken()
            BackendStandIn.accessTokenSeconds = 60
            Thread.sleep(1500)
            // Counting refreshes first lets the wait tell that this poll, not an earlier one,
            // refreshed the expired token.
            val refreshes = BackendStandIn.refreshCalls
            poll()
            compose.waitUntil(20_000) { BackendStandIn.refreshCalls > refreshes && store.getAccessToken() != expired }
            poll()
            compose.awaitText("СТАВКИ ОТКРЫТЫ")
            assertNotEquals(expired, store.getAccessToken())
        } finally {
            BackendStandIn.accessTokenSeconds = 60
        }
    }

    @Test fun aFailedPollShowsTheErrorAndKeepsTheLastWallet() {
        val account = loggedIn()
        BackendStandIn.setBalance(account.username, "777")
        poll()
        compose.awaitText("777 ₸")
        // Tokens the server does not know: the refresh is refused too, so the poll fails.
        CredentialStore(ApplicationProvider.getApplicationContext()).updateTokens("stale", "stale")
        // This balance is never fetched because the poll fails, so the screen must keep 777 from
        // the last good poll.
        BackendStandIn.setBalance(account.username, "1")
        poll()
        compose.awaitText("Ошибка сервера: HTTP 401", substring = true)
        compose.awaitText("777 ₸")
    }

    @Test fun logOutClearsTheCredentialsForGood() {
        loggedIn()
        compose.click("ВЫЙТИ")
        compose.awaitText("ВХОД В АККАУНТ")
        // Logout removes the client certificate, so a fresh launch lands on the login screen
        // again.
        assertNull(CredentialStore(ApplicationProvider.getApplicationContext()).getClientCertificate())
        AndroidHost.launch()
        compose.awaitText("ВХОД В АККАУНТ")
    }
}
