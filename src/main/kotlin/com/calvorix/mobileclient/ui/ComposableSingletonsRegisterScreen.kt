/*
 * Stores the registration form's fixed text content as composable lambdas held once in an object,
 * so callers reuse the same instances instead of building new ones. Field labels and hints take no
 * receiver, while the two button contents take a RowScope receiver and share a semibold bodyLarge
 * style.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsRegisterScreen {

  internal val steamIdText: @Composable () -> Unit = {
    Text(text = "SteamID64")
  }

  internal val steamIdHintText: @Composable () -> Unit = {
    Text(text = "17 цифр, например 76561198000000000")
  }

  internal val loginText: @Composable () -> Unit = {
    Text(text = "Логин")
  }

  internal val loginHintText: @Composable () -> Unit = {
    Text(text = "Должен совпадать с именем вашего профиля Steam")
  }

  internal val passwordText: @Composable () -> Unit = {
    Text(text = "Пароль")
  }

  internal val passwordHintText: @Composable () -> Unit = {
    Text(text = "Не меньше 8 символов, буквы и цифры")
  }

  internal val repeatPasswordText: @Composable () -> Unit = {
    Text(text = "Повторите пароль")
  }

  /**
   * The RowScope receiver means this can only run inside a row-based slot, such as a button's
   * content lambda.
   */
  internal val haveAccountButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Уже есть аккаунт? Войти",
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.bodyLarge,
    )
  }

  internal val skipButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Пропустить",
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.bodyLarge,
    )
  }
}
