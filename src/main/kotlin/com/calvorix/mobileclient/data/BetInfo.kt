/*
 * Holds one bet as kotlinx-serializable strings; settled_at defaults to null when absent from
 * input.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class BetInfo(
    val match_id: String,
    val player_team: String,
    val amount: String,
    val currency: String,
    val status: String,
    val created_at: String,
    val settled_at: String? = null
)
