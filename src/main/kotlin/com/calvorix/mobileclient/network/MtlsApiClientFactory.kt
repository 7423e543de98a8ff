package com.calvorix.mobileclient.network

import com.calvorix.mobileclient.data.TokenResponse
import com.calvorix.mobileclient.security.CredentialStore
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Builds the OkHttp clients of the mTLS API. Each request carries the stored access token; a 401
 * makes [create]'s client get new tokens with the stored refresh token, save them and retry once.
 */
class MtlsApiClientFactory @Inject constructor(
    private val mtlsKeyMaterialProvider: MtlsKeyMaterialProvider,
    private val credentialStore: CredentialStore,
) {
    /** The client for api/v1/auth/refresh: mTLS, no bearer token, no authenticator. */
    fun createRefreshClient(): OkHttpClient = mtlsBuilder().build()

    fun create(refresh: suspend (refreshToken: String) -> TokenResponse): OkHttpClient = mtlsBuilder()
        .addInterceptor { chain ->
            val token = credentialStore.getAccessToken()
            chain.proceed(if (token.isNullOrBlank()) chain.request() else chain.request().withBearer(token))
        }
        .authenticator(TokenAuthenticator(refresh))
        .build()

    private fun mtlsBuilder(): OkHttpClient.Builder {
        val material = mtlsKeyMaterialProvider.load()
        return OkHttpClient.Builder().sslSocketFactory(material.sslSocketFactory, material.trustManager)
    }

    private inner class TokenAuthenticator(
        private val refresh: suspend (String) -> TokenResponse,
    ) : Authenticator {
        override fun authenticate(route: okhttp3.Route?, response: okhttp3.Response): Request? {
            // One retry only: a second 401 goes back to the caller.
            if (response.priorResponse != null) return null
            synchronized(this) {
                val sent = response.request.header(AUTHORIZATION)?.removePrefix(BEARER)
                val current = credentialStore.getAccessToken()
                // Another call has refreshed meanwhile: retry with its token.
                if (!current.isNullOrBlank() && current != sent) return response.request.withBearer(current)
                val refreshToken = credentialStore.getRefreshToken()?.takeIf { it.isNotBlank() } ?: return null
                val tokens = try {
                    runBlocking { refresh(refreshToken) }
                } catch (e: Exception) {
                    return null
                }
                credentialStore.updateTokens(tokens.access_token, tokens.refresh_token.ifEmpty { refreshToken })
                return response.request.withBearer(tokens.access_token)
            }
        }
    }

    private fun Request.withBearer(token: String): Request =
        newBuilder().header(AUTHORIZATION, BEARER + token).build()

    private companion object {
        const val AUTHORIZATION = "Authorization"
        const val BEARER = "Bearer "
    }
}
