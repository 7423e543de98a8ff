/*
 * Shows a confirmation dialog whenever AppUpdater.available holds a version, offering to download
 * it now or put it off. Because the state is collected here, the dialog appears and disappears as
 * that value changes.
 */
package com.calvorix.mobileclient.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.calvorix.mobileclient.ui.theme.DotaColors

@Composable
fun UpdateDialog() {
    val available by AppUpdater.available.collectAsState()
    val context = LocalContext.current
    // While no version is available the function returns and draws nothing; otherwise version is
    // the non-null value used by the title and both buttons.
    val version = available ?: return
    // Tapping outside the dialog and pressing Позже both call postpone, so either way of
    // dismissing has the same effect.
    AlertDialog(
        onDismissRequest = AppUpdater::postpone,
        containerColor = DotaColors.Panel,
        title = {
            Text(
                text = "Доступна новая версия ${version.version_name}",
                color = DotaColors.Gold,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Text("Скачать и установить обновление?")
        },
        confirmButton = {
            TextButton(onClick = { AppUpdater.download(context, version) }) {
                Text("Скачать")
            }
        },
        dismissButton = {
            TextButton(onClick = AppUpdater::postpone) {
                Text("Позже")
            }
        },
    )
}
