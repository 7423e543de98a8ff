/*
 * Shared Compose building blocks for the app's screens: a gradient backdrop, a header, framed
 * panels, a button, an error plate, status rows and text field colours. They draw on DotaColors
 * and MaterialTheme shapes and typography. Each one is stateless, so callers own all values and
 * callbacks. For example, DotaButton's enabled and loading flags come from screen state.
 */
package com.calvorix.mobileclient.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Muted text, for hints and secondary actions. */
val DotaTextMuted = DotaColors.Muted

/** Full-screen backdrop: night at the top fading into the abyss. */
@Composable
fun DotaBackground(content: @Composable BoxScope.() -> Unit) {
    // content is passed straight to the Box, so children get BoxScope and can align themselves
    // against the full screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(DotaColors.Abyss, DotaColors.Night))),
        content = content,
    )
}

/** Screen title in gold, with an optional subtitle below it. */
@Composable
fun DotaHeader(title: String, subtitle: String? = null) {
    Column {
        // Kotlin's uppercase() is locale-invariant, so the caption casing does not change with the
        // device language.
        Text(title.uppercase(), color = DotaColors.Gold, style = MaterialTheme.typography.titleLarge)
        subtitle?.let { Text(it, color = DotaColors.Parchment, style = MaterialTheme.typography.titleMedium) }
        Spacer(Modifier.height(8.dp))
        // A 1 dp rule that fades from gold on the left to transparent on the right.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Brush.horizontalGradient(listOf(DotaColors.Gold, Color.Transparent))),
        )
    }
}

/** Framed panel with a gold caption; the content is laid out in a column. */
@Composable
fun DotaPanel(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Background and border use the same shape, so the border traces the filled area.
    val shape = MaterialTheme.shapes.large
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(DotaColors.PanelHigh, DotaColors.Panel)), shape)
            .border(1.dp, DotaColors.Bronze, shape)
            .padding(16.dp),
    ) {
        Text(title.uppercase(), color = DotaColors.Gold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        content()
    }
}

/**
 * Gradient button in one of the [DotaButtonStyle]s. While [loading] it shows a spinner instead of
 * its text and ignores clicks; a disabled button is dimmed and has no glow.
 */
@Composable
fun DotaButton(
    text: String,
    onClick: () -> Unit,
    style: DotaButtonStyle = DotaButtonStyle.Dark,
    enabled: Boolean = true,
    loading: Boolean = false,
    elevation: Dp = 8.dp,
) {
    val shape = MaterialTheme.shapes.medium
    // Alpha depends only on enabled, while clickable also checks loading. With enabled true and
    // loading true, the button stays at full opacity with its glow and spinner but ignores taps.
    // With enabled false, it drops to 0.45 alpha and a 0 dp shadow. clickable comes before
    // padding, so the padded area also takes taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.45f)
            .shadow(if (enabled) elevation else 0.dp, shape, ambientColor = style.glow, spotColor = style.glow)
            .background(Brush.verticalGradient(style.fill), shape)
            .border(1.dp, Brush.verticalGradient(style.border), shape)
            .clickable(enabled = enabled && !loading, role = Role.Button, onClick = onClick)
            .padding(vertical = 14.dp, horizontal = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner uses the style's content colour, so it matches the text it replaces.
        if (loading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = style.content, strokeWidth = 2.dp)
        } else {
            Text(text.uppercase(), color = style.content, style = MaterialTheme.typography.labelLarge, textAlign = TextAlign.Center)
        }
    }
}

/** Error text on a dark red plate. */
@Composable
fun DotaErrorMessage(message: String) {
    // Background and border share shapes.small, so the red plate and its outline line up.
    Text(
        text = message,
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .background(DotaColors.DireDeep.copy(alpha = 0.35f), MaterialTheme.shapes.small)
            .border(1.dp, DotaColors.Dire.copy(alpha = 0.6f), MaterialTheme.shapes.small)
            .padding(12.dp),
    )
}

/** One "label: value" line of a status panel. */
@Composable
fun DotaStatusRow(label: String, value: String, valueColor: Color = DotaColors.Parchment) {
    // The vertical padding spaces consecutive rows when several are stacked in one panel.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, color = DotaTextMuted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the value all width left after the label and spacer, and TextAlign.End
        // pushes it right. The label keeps its natural width, and a long value wraps inside the
        // remaining space.
        Text(value, color = valueColor, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.End, modifier = Modifier.weight(1f))
    }
}

/** Outlined text field colours: gold when focused, bronze otherwise, parchment text. */
@Composable
fun dotaTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = DotaColors.Parchment,
    unfocusedTextColor = DotaColors.Parchment,
    disabledTextColor = DotaTextMuted,
    focusedBorderColor = DotaColors.Gold,
    unfocusedBorderColor = DotaColors.Bronze,
    focusedLabelColor = DotaColors.Gold,
    unfocusedLabelColor = DotaTextMuted,
    cursorColor = DotaColors.GoldBright,
)
