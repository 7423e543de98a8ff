/*
 * Immutable snapshot of a Steam profile lookup; the defaults describe an empty id with nothing
 * loading.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.ui.graphics.ImageBitmap

data class SteamProfileUiState(
    val steamId: String = "",
    val loading: Boolean = false,
    val name: String? = null,
    val avatar: ImageBitmap? = null,
    val error: String? = null
)
