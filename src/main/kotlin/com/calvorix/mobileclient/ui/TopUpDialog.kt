/*
 * Shows a modal top-up dialog. It first builds styled text in which only the phone number is a
 * tappable URL link, then places that text in an AlertDialog. The button and any dismiss request
 * both hand control back to the caller through onDismiss.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink

import com.calvorix.mobileclient.ui.theme.DotaColors

/**
 * Диалог «Пополнить счёт»: инструкция по оплате через Kaspi и ссылка на перевод.
 *
 * @param onDismiss вызывается при закрытии диалога.
 */
@Composable
fun TopUpDialog(onDismiss: () -> Unit) {
  // The annotated text is rebuilt on every recomposition because it is not wrapped in remember.
  val message = buildAnnotatedString {
    append("Для пополнения счёта выполните перевод через Kaspi.kz на номер телефона ")
    // withLink covers only the phone number appended inside its block. Only that span opens the
    // URL and gets the gold, semibold, underlined style.
    withLink(
      LinkAnnotation.Url(
        url = "https://pay.example/top-up",
        styles = TextLinkStyles(
          style = SpanStyle(
            color = DotaColors.GoldBright,
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
          ),
        ),
      ),
    ) { append("+7 000 000 00 00") }
    // The blank line separates the nickname requirement from the transfer instructions.
    append("\n\nВ комментарии к переводу обязательно укажите свой никнейм в Dota 2.")
  }

  // The confirm button and any dismiss request (tapping outside, back) both call onDismiss. The
  // caller must hide the dialog, and confirming triggers no other action.
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(onClick = onDismiss) { Text("ПОЧТИ ПОПОЛНИЛИ") }
    },
    title = {
      Text("ПОПОЛНЕНИЕ СЧЁТА", color = DotaColors.GoldBright, fontWeight = FontWeight.Bold)
    },
    text = {
      Text(
        text = message,
        color = DotaColors.Parchment,
        style = MaterialTheme.typography.bodyMedium,
      )
    },
    containerColor = DotaColors.Panel,
  )
}
