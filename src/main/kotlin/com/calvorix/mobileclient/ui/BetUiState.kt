/*
 * Models the betting screen as one of five states: Open and Closed carry the game status, NoGame
 * an optional reason, Error a message.
 */
package com.calvorix.mobileclient.ui

import com.calvorix.mobileclient.data.GameStatusResponse

sealed interface BetUiState {
    data object Loading : BetUiState

    data class Open(val game: GameStatusResponse) : BetUiState

    data class Closed(val game: GameStatusResponse) : BetUiState

    data class NoGame(val reason: String?) : BetUiState

    data class Error(val message: String) : BetUiState
}
