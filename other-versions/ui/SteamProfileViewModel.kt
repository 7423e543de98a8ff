/*
 * Looks up a Steam profile as the user types an id. Each change resets the state, and once the
 * text is exactly 17 digits a delayed coroutine fetches the name from EnrollmentRepository, then
 * downloads and decodes the avatar on the IO dispatcher. Results and errors replace the whole
 * SteamProfileUiState exposed through state, and a newer id cancels the pending lookup.
 */
package com.calvorix.mobileclient.ui

import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvorix.mobileclient.data.EnrollmentRepository
import com.calvorix.mobileclient.data.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltViewModel
class SteamProfileViewModel @Inject constructor(
    private val enrollmentRepository: EnrollmentRepository
) : ViewModel() {

    private companion object {
        const val TAG = "SteamProfile"
    }

    private var lookup: Job? = null

    private val _state = MutableStateFlow(SteamProfileUiState())
    val state: StateFlow<SteamProfileUiState> = _state.asStateFlow()

    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    fun onSteamIdChanged(steamId: String) {
        // Repeating the same id keeps the running lookup and the current result instead of
        // restarting them.
        if (steamId == _state.value.steamId) return
        // Cancelling here means a lookup cancelled during its 400 ms delay never reaches the
        // repository.
        lookup?.cancel()
        _state.value = SteamProfileUiState(steamId = steamId)

        if (!Regex("""^\d{17}$""").matches(steamId)) return // only full ids are queried

        lookup = viewModelScope.launch {
            delay(400) // wait for the user to stop typing
            _state.value = _state.value.copy(loading = true)
            _state.value = try {
                val info = enrollmentRepository.steamProfile(steamId)
                // Building a fresh state clears loading and any earlier error.
                SteamProfileUiState(
                    steamId = steamId,
                    name = info.name,
                    avatar = loadAvatar(info.avatar_url)
                )
            } catch (e: Exception) {
                // Rethrown so that cancellation by a newer id ends the coroutine instead of
                // writing an error state for a stale id.
                if (e is CancellationException) throw e
                SteamProfileUiState(steamId = steamId, error = e.toUserMessage())
            }
        }
    }

    /**
     * Returns null rather than throwing for a blank url, an HTTP failure, undecodable bytes or
     * other exceptions, so a missing avatar never turns the profile into an error.
     */
    private suspend fun loadAvatar(url: String): ImageBitmap? {
        if (url.isBlank()) return null
        return withContext(Dispatchers.IO) {
            try {
                // use closes the response on every path, including the early null return.
                http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        Log.w(TAG, "Avatar HTTP ${resp.code}: $url")
                        return@use null
                    }
                    val bytes = resp.body.bytes()
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        ?.asImageBitmap()
                        .also { if (it == null) Log.w(TAG, "Avatar not decodable (${bytes.size} bytes): $url") }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.w(TAG, "Avatar failed: ${e.javaClass.simpleName} ${e.message}")
                null
            }
        }
    }
}
