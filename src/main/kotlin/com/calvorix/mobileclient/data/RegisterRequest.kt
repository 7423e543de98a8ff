/*
 * Serializable registration body; its snake_case property names become the JSON keys as written.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val username: String,
    val password: String,
    val steam_id: String,
)
