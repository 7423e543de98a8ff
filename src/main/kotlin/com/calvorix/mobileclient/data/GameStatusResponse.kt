/*
 * Holds a decoded game status reply: only bet_state is required, and every other field becomes
 * null when its key is missing.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys themselves; money-like values such as balance and
 * placed_bet stay strings, not numbers.
 */
@Serializable
data class GameStatusResponse(
    val bet_state: String,
    val reason: String? = null,
    val match_id: String? = null,
    val radiant_score: Int? = null,
    val dire_score: Int? = null,
    val game_time: Int? = null,
    val player_team: String? = null,
    val currency: String? = null,
    val balance: String? = null,
    val available: String? = null,
    val suggested_bet: String? = null,
    val placed_bet: String? = null
)
