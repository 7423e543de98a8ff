/*
 * Serializable shape of a registration reply; a missing steam_bot_is_friend field decodes as
 * false.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class RegisterResponse(
    val id: String,
    val username: String,
    val steam_id: String,
    val steam_bot_is_friend: Boolean = false,
)
