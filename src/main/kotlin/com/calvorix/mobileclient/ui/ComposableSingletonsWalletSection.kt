/*
 * Holds the wallet section's two button contents as shared RowScope composable lambdas, each a
 * semibold, single-line Text.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsWalletSection {

  /**
   * maxLines = 1 keeps the label on one line, cutting it off rather than wrapping when the button
   * is narrow.
   */
  internal val topUpButtonText: @Composable RowScope.() -> Unit = {
    Text(
        maxLines = 1,
        text = "Пополнить",
        fontWeight = FontWeight.SemiBold,
    )
  }

  internal val withdrawButtonText: @Composable RowScope.() -> Unit = {
    Text(
        maxLines = 1,
        text = "Вывести",
        fontWeight = FontWeight.SemiBold,
    )
  }
}
