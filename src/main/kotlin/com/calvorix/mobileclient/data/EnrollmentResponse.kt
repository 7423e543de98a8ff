/*
 * Carries the enrollment reply decoded with kotlinx.serialization; keys with defaults may be
 * absent from the input.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so renaming one changes the expected field.
 */
@Serializable
data class EnrollmentResponse(
    val access_token: String,
    val refresh_token: String = "",
    val token_type: String = "bearer",
    val client_certificate: String,
    val ca_certificate: String,
    val certificate_fingerprint: String? = null,
    val certificate_expires_at: String? = null
)
