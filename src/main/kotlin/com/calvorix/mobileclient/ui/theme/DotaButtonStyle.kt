/*
 * Defines four fixed button color presets, each pairing fill and border color lists with one
 * content color and one glow color, several of them taken from the shared DotaColors palette.
 */
package com.calvorix.mobileclient.ui.theme

import androidx.compose.ui.graphics.Color

enum class DotaButtonStyle(
    val fill: List<Color>,
    val border: List<Color>,
    val content: Color,
    val glow: Color,
) {
    Play(
        fill = listOf(Color(0xFF62AA35), Color(0xFF3D7D20), Color(0xFF244D16)),
        border = listOf(Color(0xFFB4EC86), Color(0xFF1B3A10)),
        content = Color(0xFFF3FFE8),
        glow = DotaColors.Radiant,
    ),
    Gold(
        fill = listOf(Color(0xFFF6D88A), Color(0xFFCC983C), Color(0xFF8A5E1E)),
        border = listOf(Color(0xFFFFF3CC), Color(0xFF5E3E10)),
        content = Color(0xFF1C1006),
        glow = DotaColors.Gold,
    ),
    /**
     * Dark and Dire have two fill entries where Play and Gold have three, so code reading fill
     * cannot assume a fixed length.
     */
    Dark(
        fill = listOf(Color(0xFF29323F), Color(0xFF171D26)),
        border = listOf(DotaColors.Gold.copy(alpha = 0.75f), DotaColors.Bronze),
        content = DotaColors.Gold,
        glow = DotaColors.Gold,
    ),
    Dire(
        fill = listOf(Color(0xFF3A1611), Color(0xFF1C0C0A)),
        border = listOf(DotaColors.Dire, DotaColors.DireDeep),
        content = Color(0xFFFF9A85),
        glow = DotaColors.Dire,
    ),
}
