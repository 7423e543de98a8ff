/*
 * Serializable shape of a token reply; absent refresh_token and token_type fields take their
 * declared defaults.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    val access_token: String,
    val refresh_token: String = "",
    val token_type: String = "bearer",
)
