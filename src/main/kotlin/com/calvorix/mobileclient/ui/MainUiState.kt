/*
 * Holds UI display state in one immutable value; defaults describe the state before device, user,
 * wallet or bet data arrive.
 */
package com.calvorix.mobileclient.ui

data class MainUiState(
    val deviceId: String = "",
    val username: String = "",
    val mtls: Boolean = false,
    val jwt: Boolean = false,
    val certificateStatus: String = "Неизвестно",
    val loggedOut: Boolean = false,
    val bet: BetUiState = BetUiState.Loading,
    val wallet: WalletUi? = null,
    val betSubmitting: Boolean = false,
    val betError: String? = null,
)
