/*
 * Serializable body for the refresh call; the property name serializes unchanged as its JSON key.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    val refresh_token: String,
)
