/*
 * Renders the account panel as a centered column: a large balance line, an optional line with the
 * amount available for bets, a row of two buttons and a caption. Every amount is the raw string
 * from WalletUi, passed to formatMoney together with its currency. The null check on ui drives
 * both the balance placeholder and whether the second line appears.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvorix.mobileclient.ui.theme.DotaColors
import com.calvorix.mobileclient.ui.theme.DotaPanel
import com.calvorix.mobileclient.ui.theme.DotaTitleFont

/**
 * Раздел «Счёт»: баланс, сумма, доступная для ставок, и пока
 * заблокированные (disabled) кнопки пополнения и вывода.
 * Если [ui] равен null, вместо баланса показывается прочерк.
 */
@Composable
fun WalletSection(ui: WalletUi?) {
    // DotaPanel supplies the titled frame, and all content below sits in a single full-width
    // column.
    DotaPanel(title = "Счёт") {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Elvis fallback: a null ui shows the dash placeholder instead of calling formatMoney.
            Text(
                text = ui?.let { formatMoney(it.balance, it.currency) } ?: "—",
                color = DotaColors.GoldBright,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DotaTitleFont,
            )

            // The comparison is plain string equality, not numeric. For example, balance "100.00"
            // with available "80.00" shows the line, while identical strings hide it. "100" and
            // "100.00" count as different and would show it.
            if (ui != null && ui.available != ui.balance) {
                // This gap sits inside the branch, so it only appears when the available line
                // does.
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Доступно для ставок: ${formatMoney(ui.available, ui.currency)}",
                    color = DotaColors.Parchment.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // This 8 dp gap before the buttons is always drawn, whatever the state.
            Spacer(Modifier.height(8.dp))

            // SpaceEvenly gives equal space before, between and after the two buttons.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Пополнение — пока кнопка без функционала.
                TextButton(
                    onClick = { /* TODO: действие «Пополнить» */ },
                    enabled = false,
                ) {
                    // The explicit color overrides the content color that TextButton supplies, so
                    // the label stays gold even while the button is disabled.
                    Text(
                        text = "Пополнить",
                        color = DotaColors.GoldBright,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Вывод — пока кнопка без функционала.
                TextButton(
                    onClick = { /* TODO: действие «Вывести» */ },
                    enabled = false,
                ) {
                    Text(
                        text = "Вывести",
                        color = DotaColors.GoldBright,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // Shown in every state, including null, as the only explanation for the inactive
            // buttons.
            Text(
                text = "Пополнение и вывод появятся позже",
                color = DotaColors.Muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
