/*
 * Drives a two-step password reset screen and exposes its progress as a StateFlow of
 * PasswordResetUiState. requestCode checks the login and SteamID, then asks the repository for a
 * reset code and moves the screen to the Confirm step. confirm checks the code and the new
 * password, then sends both with the SteamID that requestCode stored in state. restart wipes the
 * state back to its defaults.
 */
package com.calvorix.mobileclient.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.calvorix.mobileclient.data.EnrollmentRepository
import com.calvorix.mobileclient.data.toUserMessage
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PasswordResetViewModel @Inject constructor(
    private val enrollmentRepository: EnrollmentRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(PasswordResetUiState())
    val state: StateFlow<PasswordResetUiState> = _state.asStateFlow()

    fun requestCode(username: String, steamId: String) {
        // The SteamID must be exactly 17 digits, because matches needs the whole string to fit the
        // pattern. A blank login or an ID such as "1234" sets an error and nothing is sent.
        if (username.isBlank() || !steamId.matches(Regex("^\\d{17}$"))) {
            _state.value = _state.value.copy(error = "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043b\u043e\u0433\u0438\u043d \u0438 SteamID \u0438\u0437 17 \u0446\u0438\u0444\u0440")
            return
        }
        viewModelScope.launch {
            // Any earlier error is cleared when loading starts.
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                enrollmentRepository.requestPasswordReset(username, steamId)
                // A fresh state replaces the old one, so any field not passed here takes its
                // constructor default. steamId is kept because confirm reads it from state later.
                _state.value = PasswordResetUiState(
                    step = PasswordResetStep.Confirm,
                    steamId = steamId,
                )
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = e.toUserMessage())
            }
        }
    }

    fun confirm(code: String, newPassword: String, passwordRepeat: String) {
        // Only the first failing check is reported. A 5-digit code gives the code message even
        // when the passwords also differ.
        val error = when {
            !code.matches(Regex("^\\d{6}$")) -> "\u041a\u043e\u0434 \u0441\u043e\u0441\u0442\u043e\u0438\u0442 \u0438\u0437 6 \u0446\u0438\u0444\u0440"
            RegistrationValidator.validatePassword(newPassword) != null ->
                RegistrationValidator.validatePassword(newPassword)
            newPassword != passwordRepeat -> "\u041f\u0430\u0440\u043e\u043b\u0438 \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442"
            else -> null
        }
        if (error != null) {
            _state.value = _state.value.copy(error = error)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                // This uses the SteamID saved by requestCode, not a value passed to confirm.
                enrollmentRepository.confirmPasswordReset(_state.value.steamId, code, newPassword)
                // copy keeps steamId, and error stays cleared from the start of the call.
                _state.value = _state.value.copy(step = PasswordResetStep.Done, loading = false)
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = e.toUserMessage())
            }
        }
    }

    fun restart() {
        // This also drops the saved SteamID, so requestCode must run again before confirm.
        _state.value = PasswordResetUiState()
    }
}
