/*
 * Checks the money helpers and the certificate status text. formatAmount groups thousands with a
 * no-break space, rounds to two decimals and drops trailing zeros; normalizeAmount turns typed
 * input into a plain decimal string or null. The certificate test builds the ApiClient chain on
 * the keystore from AndroidKeyStoreStub, saves an expiry in CredentialStore and reads the status
 * from a new MainViewModel.
 */
package com.calvorix.mobileclient

import androidx.test.core.app.ApplicationProvider
import com.calvorix.mobileclient.data.ApiClient
import com.calvorix.mobileclient.network.MtlsApiClientFactory
import com.calvorix.mobileclient.network.MtlsKeyMaterialProvider
import com.calvorix.mobileclient.security.AndroidKeyStoreManager
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import com.calvorix.mobileclient.ui.MainViewModel
import com.calvorix.mobileclient.ui.fieldAmount
import com.calvorix.mobileclient.ui.formatAmount
import com.calvorix.mobileclient.ui.formatMoney
import com.calvorix.mobileclient.ui.normalizeAmount
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class MoneyAndCertificateTest {
    @Test fun amountsAreGroupedRoundedAndSigned() {
        assertEquals("1\u00A0234\u00A0567.5", formatAmount("1234567.50"))
        // 1234.505 becomes .51, so a half is rounded up, not to the even digit.
        assertEquals("1\u00A0234.51", formatAmount("1234.505"))
        assertEquals("1\u00A0200", formatAmount("1200.00"))
        assertEquals("—", formatAmount("abc"))
        assertEquals("10 ₸", formatMoney("10", "KZT"))
        assertEquals("10 GBP", formatMoney("10", "GBP"))
        assertEquals("100", fieldAmount("100.00"))
    }

    @Test fun betAmountsAreNormalizedOrRefused() {
        assertEquals("1.5", normalizeAmount("1,5"))
        assertEquals("1000", normalizeAmount("1\u00A0000"))
        assertEquals("0.01", normalizeAmount("0.01"))
        // Empty, zero, negative, three decimals and a second point all give null; bad is the
        // assertion message, so a failure names the input.
        for (bad in listOf("", "0", "-5", "0.001", "1.2.3")) assertNull(bad, normalizeAmount(bad))
    }

    @Test fun certificateStatusCoversEachExpiry() {
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val store = CredentialStore(context)
        val ids = DeviceIdentityRepository(context)
        val api = ApiClient(MtlsApiClientFactory(MtlsKeyMaterialProvider(store, ids, AndroidKeyStoreManager()), store), store)
        fun status(expiresAt: String?): String {
            store.save("cert", "ca", "token", "refresh", null, expiresAt)
            // A new MainViewModel per call reads the expiry just saved; a null expiry gives the
            // unknown text and an unparsable one is echoed back.
            return MainViewModel(api, store, ids).state.value.certificateStatus
        }
        val now = Instant.now()
        assertEquals("Срок действия неизвестен", status(null))
        assertTrue(status(now.minus(Duration.ofDays(1)).toString()).startsWith("Просрочен: "))
        // Three days plus a minute still counts as 3: the minute keeps the time that passes before
        // the view model reads the clock from dropping the count to 2.
        assertTrue(status(now.plus(Duration.ofDays(3)).plusSeconds(60).toString()).startsWith("⚠ Истекает через 3 дн."))
        assertTrue(status(now.plus(Duration.ofDays(30)).toString()).startsWith("✓ Действителен до "))
        assertTrue(status("soon").startsWith("Некорректная дата: soon"))
    }
}
