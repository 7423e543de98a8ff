/*
 * Serializable device record; certificate_fingerprint may be absent, and is then null.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class DeviceResponse(
    val id: String,
    val device_name: String,
    val certificate_fingerprint: String? = null,
    val created_at: String,
)
