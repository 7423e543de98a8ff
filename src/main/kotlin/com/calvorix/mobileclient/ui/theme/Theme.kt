/*
 * Builds a Material 3 theme from three private values: a dark color scheme mapped onto DotaColors,
 * a typography that moves headline, title and label styles to a serif family, and cut-corner
 * shapes. MobileClientTheme passes all three to MaterialTheme, and every call shares the same
 * file-level instances.
 */
package com.calvorix.mobileclient.ui.theme

import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Slots not listed keep darkColorScheme defaults, and onTertiary is not set alongside tertiary.
 */
private val DotaColorScheme = darkColorScheme(
    primary = DotaColors.Gold,
    onPrimary = DotaColors.Night,
    secondary = DotaColors.Radiant,
    onSecondary = DotaColors.Night,
    tertiary = DotaColors.Dire,
    background = DotaColors.Night,
    onBackground = DotaColors.Parchment,
    surface = DotaColors.Panel,
    onSurface = DotaColors.Parchment,
    surfaceVariant = DotaColors.PanelHigh,
    onSurfaceVariant = DotaColors.Muted,
    outline = DotaColors.Bronze,
    outlineVariant = DotaColors.Bronze,
    error = Color(0xFFFF6B55),
    onError = DotaColors.Night,
)

val DotaTitleFont = FontFamily.Serif

/**
 * run lets copy and the default styles come from one Typography() instance. Each override except
 * labelLarge starts from that default style.
 */
private val DotaTypography = Typography().run {
    copy(
        headlineLarge = headlineLarge.copy(fontFamily = DotaTitleFont, fontWeight = FontWeight.Bold, letterSpacing = 6.sp),
        headlineMedium = headlineMedium.copy(fontFamily = DotaTitleFont, fontWeight = FontWeight.Bold, letterSpacing = 4.sp),
        titleLarge = titleLarge.copy(fontFamily = DotaTitleFont, fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
        titleMedium = titleMedium.copy(fontFamily = DotaTitleFont, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp),
        labelLarge = TextStyle(
            fontFamily = DotaTitleFont,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
            letterSpacing = 2.sp,
        ),
        labelMedium = labelMedium.copy(letterSpacing = 1.sp),
    )
}

/**
 * The cut grows from 3 to 8 dp with size, and extraLarge keeps the Shapes default.
 */
private val DotaShapes = Shapes(
    extraSmall = CutCornerShape(3.dp),
    small = CutCornerShape(4.dp),
    medium = CutCornerShape(6.dp),
    large = CutCornerShape(8.dp),
)

@Composable
fun MobileClientTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DotaColorScheme, shapes = DotaShapes, typography = DotaTypography, content = content)
}
