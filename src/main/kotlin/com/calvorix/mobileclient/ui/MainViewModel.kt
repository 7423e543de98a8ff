/*
 * Holds the main screen's state as a StateFlow seeded from stored credentials and device identity,
 * then updated by game-status polling and bet submission. pollGameStatus runs in the caller's
 * coroutine while placeBet launches its own. Both write copies of the current state and share
 * lastStatus to keep the wallet.
 */
package com.calvorix.mobileclient.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.calvorix.mobileclient.data.ApiClient
import com.calvorix.mobileclient.data.GameStatusResponse
import com.calvorix.mobileclient.data.toUserMessage
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import java.time.Instant
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val apiClient: ApiClient,
    private val credentialStore: CredentialStore,
    private val deviceIdentityRepository: DeviceIdentityRepository,
) : ViewModel() {
    /**
     * Built during construction, so credentials and device identity are read before any collector
     * sees a value.
     */
    private val _state = MutableStateFlow(createInitialState())
    val state: StateFlow<MainUiState> = _state.asStateFlow()
    /**
     * Replaced only by a successful status call; a failed call leaves the previous response here.
     */
    private var lastStatus: GameStatusResponse? = null

    private fun createInitialState(): MainUiState = MainUiState(
        deviceId = deviceIdentityRepository.getDeviceId(),
        username = credentialStore.getUsername().orEmpty(),
        mtls = credentialStore.hasCredentials(),
        jwt = !credentialStore.getAccessToken().isNullOrBlank(),
        certificateStatus = certificateStatus(),
    )

    /**
     * Rereads every stored value, including certificate status; fields not set by
     * createInitialState return to their MainUiState defaults.
     */
    fun reload() {
        _state.value = createInitialState()
    }

    /**
     * Never returns on its own: it refreshes at once, then every five seconds, until the caller's
     * coroutine is cancelled.
     */
    suspend fun pollGameStatus() {
        while (true) {
            refreshGameStatus()
            delay(GAME_STATUS_INTERVAL_MS)
        }
    }

    private suspend fun refreshGameStatus() {
        val betState: BetUiState = try {
            val response = apiClient.gameStatus()
            lastStatus = response
            when (response.bet_state) {
                "open" -> BetUiState.Open(response)
                "closed" -> BetUiState.Closed(response)
                else -> BetUiState.NoGame(response.reason)
            }
        } catch (e: Exception) {
            // Rethrowing keeps cancellation of the poll or bet coroutine from showing up as an
            // error.
            if (e is CancellationException) throw e
            BetUiState.Error(e.toUserMessage())
        }
        val last = lastStatus
        // Uses lastStatus even after a failed call, so the last known balance stays shown;
        // available falls back to balance when null.
        val wallet = if (last?.currency != null && last.balance != null) {
            WalletUi(
                currency = last.currency,
                balance = last.balance,
                available = last.available ?: last.balance,
            )
        } else {
            _state.value.wallet
        }
        _state.value = _state.value.copy(
            bet = betState,
            wallet = wallet,
        )
    }

    fun placeBet(matchId: String, amountText: String) {
        val amount = normalizeAmount(amountText)
        // normalizeAmount gives null for zero, negative, non-numeric or over two decimals:
        // "10,555" becomes 10.555 and is rejected, while "1 000,5" becomes "1000.5".
        if (amount == null) {
            _state.value = _state.value.copy(betError = "Введите сумму ставки больше нуля")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(betSubmitting = true, betError = null)
            val error = try {
                apiClient.placeBet(matchId, amount)
                null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.toUserMessage()
            }
            // Refreshing after success or failure updates balance and bet state before
            // betSubmitting is cleared.
            refreshGameStatus()
            _state.value = _state.value.copy(betSubmitting = false, betError = error)
        }
    }

    private fun certificateStatus(): String {
        val raw = credentialStore.getCertificateExpiresAt()
        if (raw.isNullOrBlank()) return "Срок действия неизвестен"
        return try {
            val expiresAt = Instant.parse(raw)
            val now = Instant.now()
            when {
                expiresAt.isBefore(now) -> "Просрочен: $raw"
                // DAYS.between truncates, so 3.5 days left gives 3 and under a day gives 0; seven
                // or fewer takes the warning branch.
                ChronoUnit.DAYS.between(now, expiresAt) <= 7 ->
                    "⚠ Истекает через ${ChronoUnit.DAYS.between(now, expiresAt)} дн. ($raw)"
                else -> "✓ Действителен до $raw"
            }
        } catch (_: DateTimeParseException) {
            "Некорректная дата: $raw"
        }
    }

    fun logout() {
        // deviceId and username stay in the state after logout.
        credentialStore.clear()
        // Only the credential flags change here; certificateStatus keeps its earlier text.
        _state.value = _state.value.copy(
            mtls = false,
            jwt = false,
            loggedOut = true,
        )
    }

    companion object {
        private const val GAME_STATUS_INTERVAL_MS = 5_000L
    }
}
