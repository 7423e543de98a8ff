/*
 * Builds two Compose screens for signing up an account. Both read a shared LoginUiState and report
 * user actions only through callbacks. RegisterScreen keeps its four input fields in local
 * saveable state and hands their current values to onRegister when the button is pressed.
 * BotFriendScreen has no local state and draws everything from the passed state. In both screens,
 * isLoading locks the inputs and the back or skip button, while a non-null message appears below
 * the panel.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calvorix.mobileclient.ui.theme.DotaButton
import com.calvorix.mobileclient.ui.theme.DotaButtonStyle
import com.calvorix.mobileclient.ui.theme.DotaColors
import com.calvorix.mobileclient.ui.theme.DotaErrorMessage
import com.calvorix.mobileclient.ui.theme.DotaHeader
import com.calvorix.mobileclient.ui.theme.DotaPanel
import com.calvorix.mobileclient.ui.theme.dotaTextFieldColors

/**
 * Collects the Steam ID, login, password and confirmation, then passes all four to onRegister in
 * that order. It does not compare password with confirmPassword, so any check that they match has
 * to happen in the callback.
 */
@Composable
fun RegisterScreen(
    modifier: Modifier,
    state: LoginUiState,
    onRegister: (String, String, String, String) -> Unit,
    onBackToLogin: () -> Unit,
) {
    // rememberSaveable keeps each field's text across configuration changes such as rotation, so a
    // half-filled form is not lost. Every field starts as an empty string.
    var steamId by rememberSaveable { mutableStateOf("") }
    var login by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }

    // The padding comes after verticalScroll, so it sits inside the scrollable content and scrolls
    // with the fields.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        DotaHeader("Регистрация аккаунта")
        Spacer(Modifier.height(24.dp))
        DotaPanel(title = "Новый герой") {
            // Input is cleaned on every change. Non-digits are dropped first, then the result is
            // cut to 17 characters. For example, pasting "id: 12ab34" stores "1234".
            OutlinedTextField(
                value = steamId,
                // Keep only digits, at most 17 of them
                onValueChange = { value -> steamId = value.filter { it.isDigit() }.take(17) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                label = { Text("Steam ID") },
                supportingText = { Text("Числовой Steam ID из профиля") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = dotaTextFieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            // The login is stored exactly as typed. Surrounding whitespace is removed only at
            // submit time.
            OutlinedTextField(
                value = login,
                onValueChange = { login = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                label = { Text("Логин") },
                supportingText = { Text("Имя для входа") },
                singleLine = true,
                colors = dotaTextFieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                label = { Text("Пароль") },
                supportingText = { Text("Придумайте надёжный пароль") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                colors = dotaTextFieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = confirmPassword,
                onValueChange = { confirmPassword = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                label = { Text("Повторите пароль") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                colors = dotaTextFieldColors(),
            )
            Spacer(Modifier.height(20.dp))
            // The button is enabled only when Steam ID, login and password are all not blank. A
            // login of only spaces keeps it disabled. The confirmation field is not checked, so an
            // empty confirmation still allows submitting. On click, only the login is trimmed, and
            // the passwords are sent unchanged.
            DotaButton(
                text = "Зарегистрироваться",
                onClick = {
                    onRegister(
                        steamId,
                        login.trim(),
                        password,
                        confirmPassword,
                    )
                },
                style = DotaButtonStyle.Play,
                enabled = steamId.isNotBlank() && login.isNotBlank() && password.isNotBlank(),
                loading = state.isLoading,
            )
        }
        // The error is drawn only when state.error is non-null. It sits outside the panel, below
        // the form.
        state.error?.let { error ->
            Spacer(Modifier.height(16.dp))
            DotaErrorMessage(error)
        }
        Spacer(Modifier.height(8.dp))
        // Returning to login is blocked while a request is loading, just like the input fields.
        TextButton(
            onClick = onBackToLogin,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
        ) {
            Text(text = "Уже есть аккаунт? Войти")
        }
    }
}

/**
 * Shown after the account exists. It offers a friendship check through onCheck and a way out
 * through onSkip. All visible status comes from state.isLoading and state.botFriendMessage.
 */
@Composable
fun BotFriendScreen(
    modifier: Modifier,
    state: LoginUiState,
    onCheck: () -> Unit,
    onSkip: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        DotaHeader("Регистрация аккаунта")
        Spacer(Modifier.height(24.dp))
        DotaPanel(title = "Друг бота") {
            Text(
                text = "Аккаунт создан. Бот BUYBACK не видит вашу игру, пока вы не у него в друзьях Steam.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(16.dp))
            BotFriendLink()
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Если заявки нет — добавьте бота в друзья сами в его профиле.",
                modifier = Modifier.fillMaxWidth(),
                color = DotaColors.Parchment.copy(alpha = 0.75f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(20.dp))
            // Unlike the register button, this button has no enabled condition. It only receives
            // the loading flag, so it can be pressed repeatedly between loads.
            DotaButton(
                text = "Проверить дружбу",
                onClick = onCheck,
                style = DotaButtonStyle.Play,
                loading = state.isLoading,
            )
        }
        // botFriendMessage uses the same error presentation as registration errors, but it is a
        // separate field from state.error. It appears only when non-null.
        state.botFriendMessage?.let { message ->
            Spacer(Modifier.height(16.dp))
            DotaErrorMessage(message)
        }
        Spacer(Modifier.height(8.dp))
        // Skipping is disabled while a check is loading, so the user cannot leave this screen
        // mid-request.
        TextButton(
            onClick = onSkip,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
        ) {
            Text(text = "Пропустить и перейти к игре")
        }
    }
}
