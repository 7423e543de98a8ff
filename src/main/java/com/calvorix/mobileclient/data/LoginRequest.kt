package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

/**
 * Posted as JSON to api/v1/auth/login; csr travels alongside the credentials.
 */
@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    val csr: String,
)
