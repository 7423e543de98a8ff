/*
 * Shows a modal dialog in which the user types an amount to withdraw from the wallet and then
 * confirms or cancels. The amount lives only in local state as text and is passed unparsed to
 * onWithdraw. The caller owns submitting and error: while submitting is true, the field and both
 * buttons are disabled and dismiss requests are ignored. When wallet.canWithdraw is false, confirm
 * stays disabled and a hint explains why.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.calvorix.mobileclient.ui.theme.DotaColors
import com.calvorix.mobileclient.ui.theme.DotaErrorMessage
import com.calvorix.mobileclient.ui.theme.dotaTextFieldColors

@Composable
fun WithdrawDialog(
    wallet: WalletUi,
    submitting: Boolean,
    error: String?,
    onWithdraw: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // rememberSaveable keeps the typed amount across recomposition and configuration changes. It
    // starts empty each time the dialog enters composition.
    var amount by rememberSaveable { mutableStateOf("") }
    // Back presses and outside taps are dropped while submitting, so the dialog cannot close in
    // the middle of a request.
    AlertDialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        confirmButton = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The raw text goes straight to the caller. It may be empty or hold a comma or
                // several dots, so parsing and range checks happen there.
                TextButton(
                    onClick = { onWithdraw(amount) },
                    enabled = !submitting && wallet.canWithdraw,
                ) {
                    // The label colour follows only canWithdraw and not submitting, so during a
                    // request it stays gold while the button is disabled.
                    Text(
                        text = "Вывести",
                        color = if (wallet.canWithdraw) DotaColors.GoldBright else DotaColors.Muted,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // Cancel is disabled while submitting, matching the guarded onDismissRequest
                // above.
                TextButton(onClick = onDismiss, enabled = !submitting) { Text("Отмена") }
            }
        },
        title = {
            Text(
                "Вывод средств",
                fontWeight = FontWeight.Bold,
                color = DotaColors.GoldBright,
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    "Вывод средств осуществляется на номер телефона, с которого " +
                        "было произведено пополнение счёта",
                    color = DotaColors.Parchment,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))
                OutlinedTextField(
                    value = amount,
                    onValueChange = {
                        amount = it.filter { ch -> ch.isDigit() || ch == '.' || ch == ',' }
                            .take(16)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Сумма") },
                    suffix = { Text(currencySign(wallet.currency)) },
                    supportingText = {
                        Text("Доступно: ${formatMoney(wallet.available, wallet.currency)}")
                    },
                    singleLine = true,
                    enabled = !submitting,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = dotaTextFieldColors(),
                )
                // The hint checks phoneSet first, so a missing phone is reported even when the
                // balance is also empty. Any other reason canWithdraw is false shows the no-funds
                // text.
                if (!wallet.canWithdraw) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = if (!wallet.phoneSet) {
                            "Номер телефона для вывода ещё не указан"
                        } else {
                            "На счёте нет денег для вывода"
                        },
                        color = DotaColors.Muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // A non-null error from the caller is shown beneath the field until the caller
                // clears it.
                if (error != null) {
                    Spacer(Modifier.height(8.dp))
                    DotaErrorMessage(error)
                }
            }
        },
        containerColor = DotaColors.Panel,
    )
}
