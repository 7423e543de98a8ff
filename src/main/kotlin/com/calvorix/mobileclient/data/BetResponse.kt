/*
 * Serializable bet record holding its id, match, team, amount, currency and status, all kept as
 * plain strings.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class BetResponse(
    val id: String,
    val match_id: String,
    val player_team: String,
    val amount: String,
    val currency: String,
    val status: String
)
