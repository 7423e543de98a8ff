/*
 * Bet request body; field names are sent as the JSON keys.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class BetCreate(val match_id: String, val amount: String)
