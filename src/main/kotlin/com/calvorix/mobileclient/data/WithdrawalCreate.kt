/*
 * Serializable payload carrying a withdrawal amount, kept as a string.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class WithdrawalCreate(
    val amount: String
)
