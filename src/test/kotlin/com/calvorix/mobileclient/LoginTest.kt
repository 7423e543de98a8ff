/*
 * Exercises login through the UI under Robolectric. A correct password leaves the username, a PEM
 * client certificate and BackendStandIn's CA certificate in CredentialStore, and a later launch
 * opens the main screen without logging in again. A wrong password shows the server's message, and
 * the reset link carries the typed login over.
 */
package com.calvorix.mobileclient

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.calvorix.mobileclient.security.CredentialStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidHost
import stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun loginEnrolsTheDeviceAndAFreshStartOpensTheMainScreen() {
        val name = uniqueName("ada")
        BackendStandIn.addAccount(name, "secret123")
        // use closes the activity before the store is read, so the second launch is a fresh start
        // that can rely only on what was stored.
        AndroidHost.launch().use { compose.logIn(name, "secret123") }

        val store = CredentialStore(ApplicationProvider.getApplicationContext())
        assertEquals(name, store.getUsername())
        assertTrue(store.getClientCertificate()!!.startsWith("-----BEGIN CERTIFICATE-----"))
        assertEquals(BackendStandIn.caPem(), store.getCaCertificate())

        AndroidHost.launch().use { compose.awaitText("УСТРОЙСТВО ЗАРЕГИСТРИРОВАНО") }
    }

    @Test fun wrongPasswordShowsTheServerMessageAndTheResetLinkWithTheTypedLogin() {
        val name = uniqueName("bob")
        BackendStandIn.addAccount(name, "secret123")
        AndroidHost.launch().use {
            compose.type("Логин", name)
            compose.type("Пароль", "wrong-pass1")
            compose.click("ВОЙТИ")
            compose.awaitText("Неверный логин или пароль")
            compose.click("Запросить сброс пароля")
            compose.awaitText("СБРОС ПАРОЛЯ")
            // The reset screen's login field is already filled with the name typed for the failed
            // login.
            compose.onNodeWithText("Логин").assertTextEquals("Логин", name)
        }
    }
}
