/*
 * Serializable Steam profile: id, name and avatar URL, all required.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class SteamProfileResponse(
    val steam_id: String,
    val name: String,
    val avatar_url: String
)
