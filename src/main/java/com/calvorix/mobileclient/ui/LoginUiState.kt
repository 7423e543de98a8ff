package com.calvorix.mobileclient.ui

/**
 * All defaults false or null give the idle state before any login attempt.
 */
data class LoginUiState(
    val enrolled: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val invalidCredentials: Boolean = false,
    val awaitingBotFriend: Boolean = false,
    val botFriendMessage: String? = null
)
