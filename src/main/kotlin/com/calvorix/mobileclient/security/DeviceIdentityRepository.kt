/*
 * Supplies a stable device id stored in private preferences: "android-" followed by a random UUID,
 * created on first use and returned unchanged after that.
 */
package com.calvorix.mobileclient.security

import android.content.Context
import java.util.UUID

class DeviceIdentityRepository(context: Context) {
    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getDeviceId(): String {
        val existingDeviceId = preferences.getString(KEY_DEVICE_ID, null)
        // A blank stored value is treated as absent and replaced with a new id.
        if (!existingDeviceId.isNullOrBlank()) {
            return existingDeviceId
        }

        val deviceId = "$DEVICE_ID_PREFIX${UUID.randomUUID()}"
        preferences.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .apply()
        return deviceId
    }

    /**
     * After clear, the next getDeviceId creates a new id. Keystore keys made under the old id are
     * not touched here.
     */
    fun clear() {
        preferences.edit()
            .remove(KEY_DEVICE_ID)
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "device_identity"
        private const val KEY_DEVICE_ID = "device_id"
        private const val DEVICE_ID_PREFIX = "android-"
    }
}
