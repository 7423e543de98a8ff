/*
 * Serializable payload with a single device name, written under the key device_name.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.Serializable

@Serializable
data class DeviceCreate(
    val device_name: String
)
