/*
 * Gives callers suspend calls to the backend through a Retrofit MobileApi that is built lazily and
 * cached under a lock. Each call first reads the client certificate from CredentialStore, and if
 * it differs from the one the cached API was built with, a new pair of clients is built. The main
 * client gets a callback that sends a token to a separate RefreshApi, which has its own client
 * from the factory.
 */
package com.calvorix.mobileclient.data

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.calvorix.mobileclient.network.MtlsApiClientFactory
import com.calvorix.mobileclient.security.CredentialStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

@Singleton
class ApiClient @Inject constructor(
    private val mtlsApiClientFactory: MtlsApiClientFactory,
    private val credentialStore: CredentialStore,
) {

    /**
     * Unknown fields in response JSON are skipped instead of failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val lock = Any()
    private var cachedCert: String? = null
    private var cachedApi: MobileApi? = null

    // Rebuilds the API whenever the stored client certificate changes.
    private fun api(): MobileApi = synchronized(lock) {
        // The certificate is read on every request, and a null certificate is compared like any
        // other value.
        val cert = credentialStore.getClientCertificate()
        val cached = cachedApi
        if (cached != null && cert == cachedCert) return cached
        buildApi().also {
            cachedApi = it
            cachedCert = cert
        }
    }

    private fun buildApi(): MobileApi {
        val converter = json.asConverterFactory("application/json".toMediaType())

        val refreshApi = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(mtlsApiClientFactory.createRefreshClient())
            .addConverterFactory(converter)
            .build()
            .create(RefreshApi::class.java)

        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(
                mtlsApiClientFactory.create { token ->
                    refreshApi.refresh(RefreshRequest(token))
                },
            )
            .addConverterFactory(converter)
            .build()
            .create(MobileApi::class.java)
    }

    suspend fun gameStatus(): GameStatusResponse = api().gameStatus()

    suspend fun placeBet(matchId: String, amount: String): BetResponse =
        api().placeBet(BetCreate(match_id = matchId, amount = amount))

    companion object {
        private const val BASE_URL = "https://api.mobile-backend.example/"
    }
}
