package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

/**
 * Snake_case property names become the JSON keys as written; device_id defaults to null.
 */
@Serializable
data class PasswordResetConfirm(
    val steam_id: String,
    val code: String,
    val new_password: String,
    val device_id: String? = null,
)
