/*
 * Renders a password reset flow in three steps (Request, Confirm, Done), reading the current step,
 * loading flag and error from the state flow of a Hilt-provided PasswordResetViewModel. Text typed
 * into the fields lives in saveable local state and is passed to viewModel.requestCode or
 * viewModel.confirm only when a button is clicked; this composable never changes the step itself,
 * it just redraws whatever step the view model emits. Every way back to login goes through
 * viewModel.restart before the caller's onBackToLogin. An error message and a back link are drawn
 * below whichever step is showing.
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvorix.mobileclient.ui.theme.DotaButtonStyle
import com.calvorix.mobileclient.ui.theme.DotaButton
import com.calvorix.mobileclient.ui.theme.DotaErrorMessage
import com.calvorix.mobileclient.ui.theme.DotaHeader
import com.calvorix.mobileclient.ui.theme.DotaPanel
import com.calvorix.mobileclient.ui.theme.DotaTextMuted
import com.calvorix.mobileclient.ui.theme.dotaTextFieldColors

@Composable
fun PasswordResetScreen(
    modifier: Modifier,
    initialUsername: String,
    onBackToLogin: () -> Unit,
) {
    // hiltViewModel ties the instance to the current ViewModelStoreOwner, so the same view model
    // and its step survive recomposition and configuration changes.
    val viewModel: PasswordResetViewModel = hiltViewModel()
    // collectAsState recomposes this screen on each new state emission, which is how step, loading
    // and error changes reach the UI.
    val state by viewModel.state.collectAsState()
    // Shared by the Done button and the bottom back link: restart is called first, then the
    // caller's navigation callback, in that order.
    val backToLogin = {
        viewModel.restart()
        onBackToLogin()
    }
    // rememberSaveable reads initialUsername only on first composition; later changes to that
    // parameter do not overwrite what the user typed, and all five fields survive configuration
    // changes.
    var username by rememberSaveable { mutableStateOf(initialUsername) }
    var steamId by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        DotaHeader(title = "Сброс пароля")
        Spacer(Modifier.height(24.dp))

        // Each step shows its own panel, so fields belonging to another step are not in the
        // composition, though their saved values remain.
        when (state.step) {
            PasswordResetStep.Request -> {
                DotaPanel(title = "Код в Steam") {
                    Text(
                        text = "Бот BUYBACK пришлёт код подтверждения в ваш чат Steam.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(16.dp))
                    // The username is stored as typed; surrounding whitespace is trimmed only when
                    // it is sent in requestCode.
                    OutlinedTextField(
                        value = username,
                        onValueChange = { username = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.loading,
                        label = { Text("Логин") },
                        singleLine = true,
                        colors = dotaTextFieldColors(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // Input is reduced to digits and then capped at 17 characters, so pasting
                    // "12ab 34" stores "1234" and extra trailing digits are dropped.
                    OutlinedTextField(
                        value = steamId,
                        onValueChange = { steamId = it.filter(Char::isDigit).take(17) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.loading,
                        label = { Text("SteamID64") },
                        supportingText = { Text("Так же, как при входе", color = DotaTextMuted) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = dotaTextFieldColors(),
                    )
                    Spacer(Modifier.height(20.dp))
                    // Enabled once both fields are non-blank; the SteamID length is not checked
                    // here, so an ID shorter than 17 digits can still be sent.
                    DotaButton(
                        text = "Отправить код",
                        onClick = { viewModel.requestCode(username.trim(), steamId) },
                        style = DotaButtonStyle.Play,
                        enabled = username.isNotBlank() && steamId.isNotBlank(),
                        loading = state.loading,
                    )
                }
            }
            // Reached only when the view model's state moves to Confirm; the username and SteamID
            // typed earlier are not passed to confirm from here.
            PasswordResetStep.Confirm -> {
                DotaPanel(title = "Новый пароль") {
                    Text(
                        text = "Код отправлен в чат Steam от бота BUYBACK. Он действует 10 минут.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(16.dp))
                    // The code keeps digits only and at most 6 of them, e.g. "12-34-567" becomes
                    // "123456".
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it.filter(Char::isDigit).take(6) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.loading,
                        label = { Text("Код") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = dotaTextFieldColors(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // The 8-character minimum appears only as hint text; this composable checks
                    // neither the length nor that the two passwords match, and passes both to
                    // viewModel.confirm to decide.
                    OutlinedTextField(
                        value = newPassword,
                        onValueChange = { newPassword = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.loading,
                        label = { Text("Новый пароль") },
                        supportingText = { Text("Минимум 8 символов", color = DotaTextMuted) },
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
                        enabled = !state.loading,
                        label = { Text("Повторите пароль") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true,
                        colors = dotaTextFieldColors(),
                    )
                    Spacer(Modifier.height(20.dp))
                    // A blank confirmation field does not disable the button; only the code and
                    // the new password must be non-blank.
                    DotaButton(
                        text = "Сменить пароль",
                        onClick = { viewModel.confirm(code, newPassword, confirmPassword) },
                        style = DotaButtonStyle.Play,
                        enabled = code.isNotBlank() && newPassword.isNotBlank(),
                        loading = state.loading,
                    )
                    // The local code is cleared before restart so an old code is not prefilled if
                    // Confirm is shown again; the two password fields keep their values.
                    TextButton(
                        onClick = {
                            code = ""
                            viewModel.restart()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.loading,
                    ) { Text("Запросить код ещё раз", color = DotaTextMuted) }
                }
            }
            // Reached only through the view model's state; this step has no back link of its own
            // beyond the login button below.
            PasswordResetStep.Done -> {
                DotaPanel(title = "Готово") {
                    Text(
                        text = "Пароль изменён. Войдите с новым паролем.",
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    Spacer(Modifier.height(20.dp))
                    // Unlike the other buttons, this one has no enabled or loading binding.
                    DotaButton(text = "Войти", onClick = backToLogin, style = DotaButtonStyle.Play)
                }
            }
        }

        // Errors appear under any step, including Done, for as long as the view model's state
        // carries a non-null message.
        state.error?.let { message ->
            Spacer(Modifier.height(16.dp))
            DotaErrorMessage(message = message)
            // The friend link is chosen by a plain substring match on the error text, so it
            // appears only when the message contains exactly this phrase.
            if ("в друзьях" in message) {
                Spacer(Modifier.height(10.dp))
                BotFriendLink(modifier = Modifier.fillMaxWidth())
            }
        }
        // Hidden on Done because that step already offers its own button that runs the same
        // backToLogin lambda.
        if (state.step != PasswordResetStep.Done) {
            Spacer(Modifier.height(8.dp))
            TextButton(
                onClick = backToLogin,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.loading,
            ) { Text("Назад ко входу", color = DotaTextMuted) }
        }
    }
}
