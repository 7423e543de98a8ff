/*
 * Robolectric tests for the authentication rules. They cover RegistrationValidator's rule order
 * and toUserMessage's translation of HTTP and IO errors. They check that only a 401 sets
 * LoginViewModel's unauthorised flag, and that invalid input is refused before any API call. The
 * view models are built by hand on real CredentialStore, DeviceIdentityRepository and key store
 * classes, with AndroidKeyStoreStub installed first. FailingApi, which counts calls and throws,
 * replaces the network API.
 */
package com.calvorix.mobileclient

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calvorix.mobileclient.data.ApiClient
import com.calvorix.mobileclient.data.EnrollmentApi
import com.calvorix.mobileclient.data.EnrollmentRepository
import com.calvorix.mobileclient.data.LoginRequest
import com.calvorix.mobileclient.data.PasswordResetConfirm
import com.calvorix.mobileclient.data.PasswordResetRequest
import com.calvorix.mobileclient.data.RegisterRequest
import com.calvorix.mobileclient.data.toUserMessage
import com.calvorix.mobileclient.network.MtlsApiClientFactory
import com.calvorix.mobileclient.network.MtlsKeyMaterialProvider
import com.calvorix.mobileclient.security.AndroidKeyStoreManager
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.CsrGenerator
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import com.calvorix.mobileclient.ui.LoginViewModel
import com.calvorix.mobileclient.ui.PasswordResetViewModel
import com.calvorix.mobileclient.ui.RegistrationValidator
import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    /**
     * A non-null detail becomes a JSON body with a detail field; null gives the non-JSON body
     * "oops", so the 422 case checks a body without detail.
     */
    private fun http(code: Int, detail: String?) =
        HttpException(Response.error<Any>(code, (detail?.let { """{"detail":"$it"}""" } ?: "oops").toResponseBody()))

    /** An EnrollmentApi that counts the calls and fails each with [error]. */
    private class FailingApi(val error: Exception) : EnrollmentApi {
        var calls = 0
        // also increments calls before the throw, so calls counts every attempt even though each
        // one fails.
        override suspend fun login(request: LoginRequest) = throw error.also { calls++ }
        override suspend fun register(request: RegisterRequest) = throw error.also { calls++ }
        override suspend fun requestPasswordReset(request: PasswordResetRequest) = throw error.also { calls++ }
        override suspend fun confirmPasswordReset(request: PasswordResetConfirm) = throw error.also { calls++ }
    }

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * The stub is installed before AndroidKeyStoreManager and CsrGenerator are built. The store is
     * returned so loginViewModel can give the same instance to the mTLS client and the view model.
     */
    private fun repository(api: EnrollmentApi): Pair<EnrollmentRepository, CredentialStore> {
        AndroidKeyStoreStub.install()
        val store = CredentialStore(context)
        return EnrollmentRepository(api, DeviceIdentityRepository(context), CsrGenerator(AndroidKeyStoreManager()), store) to store
    }

    private fun loginViewModel(api: EnrollmentApi): LoginViewModel {
        val (repository, store) = repository(api)
        // A second DeviceIdentityRepository on the same application context, used only for the key
        // material provider.
        val ids = DeviceIdentityRepository(context)
        val apiClient = ApiClient(MtlsApiClientFactory(MtlsKeyMaterialProvider(store, ids, AndroidKeyStoreManager()), store), store)
        return LoginViewModel(repository, store, apiClient)
    }

    private fun LoginViewModel.loginAndWait() {
        login("ada", "secret123")
        // Idling the main looper runs work posted there, and the sleep gives background work time.
        // The loop exits only once loading is over and an error is set, so it suits only APIs that
        // fail.
        while (state.value.isLoading || state.value.error == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * Each case is valid up to one more rule than the case before it, so each reports the next
     * rule in order.
     */
    @Test fun validatorReportsTheFirstFailingRuleInOrder() {
        val ok = "76561198000000001"
        val v = RegistrationValidator
        val messages = listOf(
            v.validate("7656119800000000", "", "abc", "x"), // SteamID before everything
            v.validate(ok, " ", "abc", "x"), // then the login
            v.validate(ok, "a".repeat(101), "abc", "x"),
            v.validate(ok, "ada", "abc1", "x"), // then the password rules
            v.validate(ok, "ada", "abcdefgh", "x"),
            v.validate(ok, "ada", "abcdefg1", "abcdefg2"), // the repeat last
        )
        // A short "1234" with everything else valid gives the same text as messages[0]. The
        // SteamID message therefore neither varies with how the ID is wrong nor depends on the
        // other fields.
        assertEquals(messages[0], v.validate("1234", "ada", "abcdefg1", "abcdefg1"))
        // An empty login and a single space give the same message, so the login check rejects
        // blank input.
        assertEquals(messages[1], v.validate(ok, "", "abcdefg1", "abcdefg1"))
        // validatePassword returns the same texts as validate for the two password rules.
        assertEquals(messages[3], v.validatePassword("abc1"))
        assertEquals(messages[4], v.validatePassword("abcdefgh"))
        // Six distinct non-null texts mean each case reached a different rule.
        assertEquals(6, messages.filterNotNull().toSet().size)
        assertNull(v.validate(ok, "ada", "abcdefg1", "abcdefg1"))
    }

    @Test fun serverErrorsAreTranslated() {
        // 401 maps its detail to a specific text, 503 ignores its detail, and 422 needs none. 500
        // shows the code with the detail on a second line. An IOException passes its own message
        // through.
        assertEquals("Неверный логин или пароль", http(401, "Invalid username or password").toUserMessage())
        assertEquals("Сервис Steam временно недоступен, попробуйте позже", http(503, "Unknown").toUserMessage())
        assertEquals("Проверьте введённые данные", http(422, null).toUserMessage())
        assertEquals("Ошибка сервера: HTTP 500\nBoom", http(500, "Boom").toUserMessage())
        assertEquals("no route", IOException("no route").toUserMessage())
    }

    @Test fun onlyA401OffersThePasswordReset() {
        val rejected = loginViewModel(FailingApi(http(401, "Invalid username or password"))).apply { loginAndWait() }
        assertTrue(rejected.state.value.isUnauthorized)
        // A 403 gets its own message but leaves isUnauthorized false, so the reset link stays
        // hidden.
        val failed = loginViewModel(FailingApi(http(403, "User is inactive"))).apply { loginAndWait() }
        assertEquals("Учётная запись отключена", failed.state.value.error)
        assertFalse(failed.state.value.isUnauthorized)
    }

    /**
     * The errors are read right after each call, without idling the looper, so validation sets
     * state synchronously.
     */
    @Test fun badInputIsRefusedBeforeAnyRequest() {
        val api = FailingApi(IOException("network"))
        val mismatch = RegistrationValidator.validate("76561198000000001", "ada", "abcdefg1", "abcdefg2")
        val register = loginViewModel(api)
        register.register("76561198000000001", "ada", "abcdefg1", "abcdefg2")
        assertEquals(mismatch, register.state.value.error)

        val reset = PasswordResetViewModel(repository(api).first)
        val errors = mutableListOf<String?>()
        // The SteamID here is one digit shorter than the valid one, and the confirm below uses a
        // five-digit code; together they yield two distinct errors.
        reset.requestCode("ada", "7656119800000000")
        errors += reset.state.value.error
        reset.confirm("12345", "abcdefg1", "abcdefg1")
        errors += reset.state.value.error
        reset.confirm("123456", "short1", "short1")
        assertEquals(RegistrationValidator.validatePassword("short1"), reset.state.value.error)
        reset.confirm("123456", "abcdefg1", "abcdefg2")
        assertEquals(mismatch, reset.state.value.error)
        assertEquals(2, errors.filterNotNull().toSet().size)
        // Zero calls proves every case above was refused before reaching the API.
        assertEquals(0, api.calls)
    }
}
