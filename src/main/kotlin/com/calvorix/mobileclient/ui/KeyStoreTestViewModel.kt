/*
 * Drives a diagnostic screen that creates or deletes an RSA key in Android Keystore and builds a
 * certificate signing request from it. Progress is exposed as a single text StateFlow. Both
 * actions first fetch the device ID from the repository and use it to identify the key in the key
 * store manager and the CSR generator. Each step overwrites the text, and any exception replaces
 * it with the exception class name and message.
 */
package com.calvorix.mobileclient.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvorix.mobileclient.security.AndroidKeyStoreManager
import com.calvorix.mobileclient.security.CsrGenerator
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class KeyStoreTestViewModel @Inject constructor(
    private val deviceIdentityRepository: DeviceIdentityRepository
) : ViewModel() {

    private val keyStoreManager = AndroidKeyStoreManager()
    private val csrGenerator = CsrGenerator(keyStoreManager)

    private val _state = MutableStateFlow("Ключ ещё не создан")
    val state: StateFlow<String> = _state.asStateFlow()

    fun deleteKey() {
        // The work runs in viewModelScope, so it is cancelled when the ViewModel is cleared. A
        // failure in the ID lookup or in the deletion ends in the error text.
        viewModelScope.launch {
            try {
                val deviceId = deviceIdentityRepository.getDeviceId()
                keyStoreManager.deleteKey(deviceId)
                _state.value = "RSA-ключ удалён из Android Keystore.\n\nDevice ID:\n$deviceId"
            } catch (e: Exception) {
                _state.value = "ОШИБКА:\n${e.javaClass.name}\n\n${e.message ?: "без сообщения"}"
            }
        }
    }

    fun generateCsr() {
        viewModelScope.launch {
            _state.value = "Получение Device ID..."
            try {
                val deviceId = deviceIdentityRepository.getDeviceId()
                _state.value = "Device ID:\n$deviceId\n\nПроверка Android Keystore..."

                // A key pair is generated only when none exists for this ID, so repeated calls
                // reuse the same key and only rebuild the CSR.
                if (!keyStoreManager.hasKey(deviceId)) {
                    _state.value = "Device ID:\n$deviceId\n\nГенерация RSA-2048 ключа..."
                    keyStoreManager.generateKeyPair(deviceId)
                }

                _state.value = "Device ID:\n$deviceId\n\nГенерация CSR..."
                // This must follow the key check, because the generator was built on the same key
                // store manager and is given the same device ID.
                val csr = csrGenerator.generate(deviceId)

                // The CSR text is appended after fixed summary lines; the "no export" line is a
                // constant string, not a result checked here.
                _state.value =
                    "CSR успешно создан.\n\n" +
                            "Device ID:\n$deviceId\n\n" +
                            "Private key:\nAndroid Keystore\n\n" +
                            "Private key экспорт:\nНЕТ\n\n" +
                            csr
            } catch (e: Exception) {
                _state.value = "ОШИБКА:\n${e.javaClass.name}\n\n${e.message ?: "без сообщения"}"
            }
        }
    }
}
