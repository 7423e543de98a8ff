/*
 * Holds the app's named palette as fixed ARGB colors, used by the Material color scheme in
 * Theme.kt and by the button presets.
 */
package com.calvorix.mobileclient.ui.theme

import androidx.compose.ui.graphics.Color

object DotaColors {
    val Night = Color(0xFF0A0D12)
    val Abyss = Color(0xFF10141B)
    val Panel = Color(0xFF151B24)
    val PanelHigh = Color(0xFF1F2733)
    val Gold = Color(0xFFE2B65C)
    val GoldBright = Color(0xFFF8DE97)
    val GoldDeep = Color(0xFF9A7432)
    /**
     * Bronze fills both outline slots of the theme and the Dark button's second border entry.
     */
    val Bronze = Color(0xFF5E4828)
    val Radiant = Color(0xFF6CC43A)
    val RadiantDeep = Color(0xFF2B5E19)
    val Dire = Color(0xFFE0402A)
    val DireDeep = Color(0xFF6E170E)
    val Parchment = Color(0xFFE9E1CC)
    val Muted = Color(0xFF8D96A3)
}
