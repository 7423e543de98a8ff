/*
 * Serializable withdrawal record; property names like created_at become serialized keys unchanged.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class WithdrawalInfo(
    val id: String,
    val amount: String,
    val currency: String,
    val status: String,
    val created_at: String
)
