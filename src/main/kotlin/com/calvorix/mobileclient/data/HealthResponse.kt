/*
 * Carries the status string decoded from the health endpoint's JSON reply.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class HealthResponse(
    val status: String,
)
