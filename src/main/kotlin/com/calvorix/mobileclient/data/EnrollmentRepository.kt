/*
 * Runs EnrollmentApi calls on Dispatchers.IO and ties them to the device identity and the stored
 * credentials. Enrollment reads the device ID, builds a CSR from it, and logs in with that CSR. It
 * then stores the returned certificates and tokens, followed by the username. Registration calls
 * enroll once the register call returns, and reset confirmation sends the device ID along with the
 * code.
 */
package com.calvorix.mobileclient.data

import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.CsrGenerator
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnrollmentRepository(
    private val enrollmentApi: EnrollmentApi,
    private val deviceIdentityRepository: DeviceIdentityRepository,
    private val csrGenerator: CsrGenerator,
    private val credentialStore: CredentialStore,
) {
    suspend fun enroll(username: String, password: String): EnrollmentResponse =
        withContext(Dispatchers.IO) {
            val deviceId = deviceIdentityRepository.getDeviceId()
            // The CSR is built from the device ID, so the ID must be read before the login request
            // can be made.
            val csrPem = csrGenerator.generate(deviceId)
            val response = enrollmentApi.login(
                LoginRequest(
                    username = username,
                    password = password,
                    device_public_key_csr_pem = csrPem,
                ),
            )

            // Nothing is stored until login returns; if login throws, the exception reaches the
            // caller and no credentials are written.
            credentialStore.save(
                clientCertificate = response.client_certificate,
                caCertificate = response.ca_certificate,
                accessToken = response.access_token,
                refreshToken = response.refresh_token,
                certificateFingerprint = response.certificate_fingerprint,
                certificateExpiresAt = response.certificate_expires_at,
            )
            // This runs after save, so if save throws, the username is not written.
            credentialStore.saveUsername(username)

            response
        }

    /**
     * The also block runs after withContext returns, and enroll switches to IO itself. If enroll
     * throws, that exception replaces the RegisterResponse as the result.
     */
    suspend fun register(username: String, password: String, steamId: String): RegisterResponse =
        withContext(Dispatchers.IO) {
            enrollmentApi.register(
                RegisterRequest(
                    username = username,
                    password = password,
                    steam_id = steamId,
                ),
            )
        }.also {
            // Log in right away so the new account gets a device certificate.
            enroll(username, password)
        }

    suspend fun requestPasswordReset(username: String, steamId: String) =
        withContext(Dispatchers.IO) {
            enrollmentApi.requestPasswordReset(
                PasswordResetRequest(
                    username = username,
                    steam_id = steamId,
                ),
            )
        }

    /**
     * device_id comes from the same identity source that enroll uses for the CSR.
     */
    suspend fun confirmPasswordReset(steamId: String, code: String, newPassword: String) =
        withContext(Dispatchers.IO) {
            enrollmentApi.confirmPasswordReset(
                PasswordResetConfirm(
                    steam_id = steamId,
                    code = code,
                    new_password = newPassword,
                    device_id = deviceIdentityRepository.getDeviceId(),
                ),
            )
        }
}
