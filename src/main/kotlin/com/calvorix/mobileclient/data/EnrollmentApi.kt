/*
 * Retrofit declarations for the auth endpoints. Each method POSTs its request object as the body
 * to a path resolved against the client's base URL. Both password-reset calls expect no response
 * body.
 */
package com.calvorix.mobileclient.data

import retrofit2.http.Body
import retrofit2.http.POST

interface EnrollmentApi {
    @POST("api/v1/auth/login")
    suspend fun login(
        @Body request: LoginRequest,
    ): EnrollmentResponse

    @POST("api/v1/auth/register")
    suspend fun register(
        @Body request: RegisterRequest,
    ): RegisterResponse

    @POST("api/v1/auth/password-reset/request")
    suspend fun requestPasswordReset(
        @Body request: PasswordResetRequest,
    )

    @POST("api/v1/auth/password-reset/confirm")
    suspend fun confirmPasswordReset(
        @Body request: PasswordResetConfirm,
    )
}
