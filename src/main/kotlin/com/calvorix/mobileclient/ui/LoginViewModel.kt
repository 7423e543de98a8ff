/*
 * Drives a login and registration screen through one StateFlow of LoginUiState that the UI
 * observes. Both login and register check their input synchronously. If the input is valid, they
 * call the repository inside viewModelScope, publishing a loading state before the call and a new
 * state after it. A successful registration can open a bot-friend prompt, which checkBotFriend
 * re-checks through the game status endpoint and skipBotFriend dismisses. The initial and
 * refreshed states read whether credentials are already stored.
 */
package com.calvorix.mobileclient.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.calvorix.mobileclient.data.ApiClient
import com.calvorix.mobileclient.data.EnrollmentRepository
import com.calvorix.mobileclient.data.toUserMessage
import com.calvorix.mobileclient.security.CredentialStore
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val enrollmentRepository: EnrollmentRepository,
    private val credentialStore: CredentialStore,
    private val apiClient: ApiClient,
) : ViewModel() {
    /**
     * Seeded from stored credentials, so a returning user starts with hasCredentials true without
     * any network call.
     */
    private val _state = MutableStateFlow(LoginUiState(hasCredentials = credentialStore.hasCredentials()))
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun refreshState() {
        // Replaces the whole state, so any error, loading or bot-friend flags are dropped.
        _state.value = LoginUiState(hasCredentials = credentialStore.hasCredentials())
    }

    fun login(username: String, password: String) {
        // Blank input returns early without launching a coroutine, so no request is made.
        if (username.isBlank() || password.isBlank()) {
            _state.value = LoginUiState(hasCredentials = false, isLoading = false, error = "Введите логин и пароль")
            return
        }

        viewModelScope.launch {
            // Every state in login and register is built fresh rather than copied, so fields such
            // as needsBotFriend fall back to their defaults.
            _state.value = LoginUiState(hasCredentials = false, isLoading = true, error = null)
            try {
                enrollmentRepository.enroll(username, password)
                _state.value = LoginUiState(hasCredentials = true, isLoading = false, error = null)
            } catch (throwable: Exception) {
                _state.value = LoginUiState(
                    hasCredentials = false,
                    isLoading = false,
                    error = throwable.toUserMessage(),
                    isUnauthorized = throwable is HttpException && throwable.code() == 401,
                )
            }
        }
    }

    fun register(
        steamId: String,
        username: String,
        password: String,
        passwordRepeat: String,
    ) {
        val validationError = RegistrationValidator.validate(
            steamId = steamId,
            username = username,
            password = password,
            passwordRepeat = passwordRepeat,
        )
        // A non-null string from the validator becomes the shown error and nothing is sent.
        if (validationError != null) {
            _state.value = LoginUiState(hasCredentials = false, isLoading = false, error = validationError)
            return
        }

        viewModelScope.launch {
            _state.value = LoginUiState(hasCredentials = false, isLoading = true, error = null)
            try {
                val response = enrollmentRepository.register(username, password, steamId)
                _state.value = LoginUiState(
                    hasCredentials = true,
                    isLoading = false,
                    error = null,
                    needsBotFriend = !response.steam_bot_is_friend,
                )
            } catch (throwable: Exception) {
                _state.value = LoginUiState(
                    hasCredentials = false,
                    isLoading = false,
                    error = throwable.toUserMessage(),
                )
            }
        }
    }

    fun checkBotFriend() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, botFriendMessage = null)
            // Any message, including a request error, keeps the bot-friend prompt open.
            val message = try {
                val status = apiClient.gameStatus()
                // Any other reason yields null, which closes the prompt once the state is written
                // below.
                if (status.reason == "steam_bot_not_friend") {
                    "Бот BUYBACK пока не у вас в друзьях. Примите заявку в Steam и проверьте ещё раз."
                } else {
                    null
                }
            } catch (throwable: Exception) {
                throwable.toUserMessage()
            }
            // copy keeps hasCredentials and error as they were before the check.
            _state.value = _state.value.copy(
                isLoading = false,
                needsBotFriend = message != null,
                botFriendMessage = message,
            )
        }
    }

    fun skipBotFriend() {
        // Only dismisses the prompt locally; no request is sent.
        _state.value = _state.value.copy(needsBotFriend = false, botFriendMessage = null)
    }

    fun clearError() {
        // Also clears isUnauthorized, so a 401 flag does not outlive the error it came with.
        _state.value = _state.value.copy(error = null, isUnauthorized = false)
    }
}
