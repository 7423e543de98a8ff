/*
 * Holds fixed composable lambdas for the update dialog: a postpone button, the labels for the
 * download and postpone buttons, and an install hint that tells the user to download in the
 * browser and then open the file. The postpone button remembers a bound reference to
 * AppUpdater.postpone and uses postponeButtonText as its content.
 */
package com.calvorix.mobileclient.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

import com.calvorix.mobileclient.ui.theme.DotaColors

internal object ComposableSingletonsUpdateDialogKt {
    val postponeButton: @Composable () -> Unit = @Composable {
        val updater = AppUpdater
        // Keyed on updater, so the bound reference is made once and reused on recomposition while
        // that key stays the same.
        val onPostpone = remember(
            updater,
            { updater::postpone }
        )
        // This button reads «Позже» and calls postpone.
        TextButton(
            onClick = onPostpone,
            content = ComposableSingletonsUpdateDialogKt.postponeButtonText
        )
    }
    /**
     * The RowScope receiver lets this label go straight into a button's content slot.
     */
    val downloadButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("Скачать", color = DotaColors.GoldBright, fontWeight = FontWeight.Bold)
    }
    val installHintText: @Composable () -> Unit = @Composable {
        Text(
            text = "Скачайте её в браузере, затем откройте скачанный файл и нажмите «Обновить».",
            color = DotaColors.Parchment,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    val postponeButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("Позже", color = DotaColors.Muted)
    }
}
