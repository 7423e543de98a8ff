/*
 * Serializable request body carrying a username and steam_id for a password reset.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetRequest(
    val username: String,
    val steam_id: String,
)
