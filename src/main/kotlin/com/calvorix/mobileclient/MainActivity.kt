/*
 * Hosts the app's whole Compose UI. The activity schedules UpdateWorker, makes the system bars
 * transparent, and sets RootScreen inside the theme, the background and a Scaffold, with
 * UpdateDialog composed alongside. RootScreen reads LoginViewModel's state and picks one screen
 * per composition: bot-friend check, main screen, password reset, registration or login. The login
 * screen hands typed credentials to LoginViewModel and raises the flags that open the other
 * pre-login screens. The main screen owns a MainViewModel, reloads it, polls game status while
 * started, and on logout calls MainViewModel.logout and then LoginViewModel.refreshState so
 * RootScreen re-reads the credential state.
 */
package com.calvorix.mobileclient

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.calvorix.mobileclient.ui.BetSection
import com.calvorix.mobileclient.ui.BotFriendScreen
import com.calvorix.mobileclient.ui.LoginUiState
import com.calvorix.mobileclient.ui.LoginViewModel
import com.calvorix.mobileclient.ui.MainUiState
import com.calvorix.mobileclient.ui.MainViewModel
import com.calvorix.mobileclient.ui.PasswordResetScreen
import com.calvorix.mobileclient.ui.RegisterScreen
import com.calvorix.mobileclient.ui.WalletSection
import com.calvorix.mobileclient.ui.theme.DotaBackground
import com.calvorix.mobileclient.ui.theme.DotaButton
import com.calvorix.mobileclient.ui.theme.DotaButtonStyle
import com.calvorix.mobileclient.ui.theme.DotaColors
import com.calvorix.mobileclient.ui.theme.DotaErrorMessage
import com.calvorix.mobileclient.ui.theme.DotaHeader
import com.calvorix.mobileclient.ui.theme.DotaPanel
import com.calvorix.mobileclient.ui.theme.DotaStatusRow
import com.calvorix.mobileclient.ui.theme.MobileClientTheme
import com.calvorix.mobileclient.ui.theme.dotaTextFieldColors
import com.calvorix.mobileclient.update.UpdateDialog
import com.calvorix.mobileclient.update.UpdateWorker
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so it also runs when the activity is recreated after a
        // configuration change, not only on first launch.
        UpdateWorker.schedule(this)
        // Dark styles with a transparent scrim give light bar icons over the app's own background,
        // which is drawn under the bars; the Scaffold's innerPadding keeps RootScreen's content
        // out from under them.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
        )
        setContent {
            MobileClientTheme {
                DotaBackground {
                    // A transparent container lets DotaBackground show through the Scaffold.
                    Scaffold(containerColor = Color.Transparent) { innerPadding ->
                        RootScreen(modifier = Modifier.padding(innerPadding))
                    }
                    // UpdateDialog is a sibling of the Scaffold rather than part of any screen, so
                    // it can appear whichever screen RootScreen is showing.
                    UpdateDialog()
                }
            }
        }
    }
}

@Composable
internal fun RootScreen(modifier: Modifier = Modifier) {
    // With no navigation graph, the ViewModel store owner is the activity, so this LoginViewModel
    // and its state survive recreation.
    val loginViewModel: LoginViewModel = hiltViewModel()
    val loginState by loginViewModel.state.collectAsState()
    // rememberSaveable keeps the open pre-login screen across recreation; a Boolean and a String?
    // both fit in the saved Bundle.
    var showRegister by rememberSaveable { mutableStateOf(false) }
    // Non-null means the reset screen is open. The value is the login typed so far, and an empty
    // string still counts as open.
    var passwordResetLogin by rememberSaveable { mutableStateOf<String?>(null) }

    when {
        loginState.hasCredentials && loginState.needsBotFriend -> BotFriendScreen(
            modifier = modifier,
            state = loginState,
            onCheck = loginViewModel::checkBotFriend,
            onSkip = loginViewModel::skipBotFriend,
        )
        loginState.hasCredentials -> MainScreen(
            modifier = modifier,
            onLogout = loginViewModel::refreshState,
        )
        passwordResetLogin != null -> PasswordResetScreen(
            modifier = modifier,
            initialUsername = passwordResetLogin.orEmpty(),
            onBackToLogin = {
                loginViewModel.clearError()
                passwordResetLogin = null
            },
        )
        showRegister -> RegisterScreen(
            modifier = modifier,
            state = loginState,
            onRegister = loginViewModel::register,
            onBackToLogin = {
                loginViewModel.clearError()
                showRegister = false
            },
        )
        else -> LoginScreen(
            modifier = modifier,
            state = loginState,
            onLogin = loginViewModel::login,
            onOpenRegister = {
                loginViewModel.clearError()
                showRegister = true
            },
            onOpenPasswordReset = { login ->
                loginViewModel.clearError()
                passwordResetLogin = login
            },
        )
    }
}

@Composable
private fun LoginScreen(
    modifier: Modifier,
    state: LoginUiState,
    onLogin: (String, String) -> Unit,
    onOpenRegister: () -> Unit,
    onOpenPasswordReset: (String) -> Unit,
) {
    // Plain remember means the typed login and password are lost when LoginScreen leaves
    // composition, for example on a trip to registration and back, and on recreation.
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        DotaHeader(title = "Вход")
        Spacer(Modifier.height(24.dp))

        DotaPanel(title = "Вход в аккаунт") {
            OutlinedTextField(
                value = login,
                onValueChange = { login = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = !state.isLoading,
                label = { Text("Логин") },
                colors = dotaTextFieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = !state.isLoading,
                label = { Text("Пароль") },
                visualTransformation = PasswordVisualTransformation(),
                colors = dotaTextFieldColors(),
            )

            Spacer(Modifier.height(20.dp))
            // The login is trimmed but the password is sent as typed. A whitespace-only value
            // counts as blank and keeps the button disabled.
            DotaButton(
                text = "Войти",
                onClick = { onLogin(login.trim(), password) },
                style = DotaButtonStyle.Play,
                enabled = login.isNotBlank() && password.isNotBlank(),
                loading = state.isLoading,
            )
        }

        state.error?.let { error ->
            Spacer(Modifier.height(16.dp))
            DotaErrorMessage(error)
        }
        // The reset link appears only in the unauthorized state and passes the trimmed login,
        // which becomes the reset screen's initialUsername.
        if (state.isUnauthorized) {
            TextButton(
                onClick = { onOpenPasswordReset(login.trim()) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Запросить сброс пароля")
            }
        }
        Spacer(Modifier.height(8.dp))
        TextButton(
            onClick = onOpenRegister,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
        ) {
            Text("Зарегистрировать этот аппарат")
        }
    }
}

@Composable
private fun MainScreen(
    modifier: Modifier = Modifier,
    onLogout: () -> Unit,
) {
    // This is created only once credentials exist, because RootScreen composes MainScreen only in
    // that branch.
    val mainViewModel: MainViewModel = hiltViewModel()
    val mainState by mainViewModel.state.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Reload once, then poll the game status only while the screen is at least started.
    LaunchedEffect(mainViewModel, lifecycleOwner) {
        mainViewModel.reload()
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            mainViewModel.pollGameStatus()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DotaHeader(
            title = "Устройство зарегистрировано",
            subtitle = mainState.username.takeIf { it.isNotBlank() },
        )
        Spacer(Modifier.height(24.dp))
        BetSection(
            bet = mainState.bet,
            submitting = mainState.betSubmitting,
            betError = mainState.betError,
            onBet = mainViewModel::placeBet,
        )
        Spacer(Modifier.height(20.dp))
        WalletSection(ui = mainState.wallet)
        Spacer(Modifier.height(20.dp))
        DeviceStatusCard(state = mainState)

        Spacer(Modifier.height(24.dp))
        // MainViewModel.logout runs before LoginViewModel.refreshState. RootScreen leaves
        // MainScreen only once the refreshed state no longer reports credentials.
        DotaButton(
            text = "Выйти",
            onClick = {
                mainViewModel.logout()
                onLogout()
            },
            style = DotaButtonStyle.Dire,
        )
    }
}

@Composable
private fun DeviceStatusCard(state: MainUiState) {
    // Each flag is shown as text plus a color from statusColor. For example, mtls = false shows
    // "Выключен" in DotaColors.Dire.
    DotaPanel(title = "Состояние устройства") {
        DotaStatusRow("Device ID", state.deviceId)
        DotaStatusRow(
            label = "mTLS",
            value = if (state.mtls) "Включён" else "Выключен",
            valueColor = statusColor(state.mtls),
        )
        DotaStatusRow(
            label = "JWT",
            value = if (state.jwt) "Авторизован" else "Нет токена",
            valueColor = statusColor(state.jwt),
        )
        DotaStatusRow(label = "Сертификат", value = state.certificateStatus)
    }
}

/**
 * True maps to the Radiant color and false to the Dire color, for both the mTLS and JWT rows.
 */
private fun statusColor(ok: Boolean): Color = if (ok) DotaColors.Radiant else DotaColors.Dire
