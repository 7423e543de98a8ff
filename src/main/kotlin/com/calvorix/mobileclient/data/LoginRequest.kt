package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

/**
 * Posted as JSON to api/v1/auth/login; the CSR travels alongside the credentials.
 */
@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    val device_public_key_csr_pem: String,
)
