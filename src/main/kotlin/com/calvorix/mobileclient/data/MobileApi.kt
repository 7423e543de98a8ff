/*
 * Declares the Retrofit calls the client makes; each is a suspend function, so it must run in a
 * coroutine, and relative paths resolve against the base URL. Login and refresh both return a
 * TokenResponse.
 */
package com.calvorix.mobileclient.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MobileApi {
    @GET("health")
    suspend fun health(): HealthResponse

    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): TokenResponse

    @POST("api/v1/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): TokenResponse

    @GET("api/v1/game/status")
    suspend fun gameStatus(): GameStatusResponse

    @GET("api/v1/devices")
    suspend fun devices(): List<DeviceResponse>

    @POST("api/v1/devices")
    suspend fun createDevice(@Body request: DeviceCreate): DeviceResponse

    @POST("api/v1/bets")
    suspend fun placeBet(@Body request: BetCreate): BetResponse
}
