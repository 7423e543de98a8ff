/*
 * Retrofit endpoint that posts a RefreshRequest and suspends until a decoded TokenResponse
 * arrives.
 */
package com.calvorix.mobileclient.data

import retrofit2.http.Body
import retrofit2.http.POST

interface RefreshApi {
    @POST("api/v1/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): TokenResponse
}
