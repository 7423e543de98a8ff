/*
 * Holds the login screen's flags, optional error and optional bot-friend message, all defaulting
 * to false or null.
 */
package com.calvorix.mobileclient.ui

data class LoginUiState(
    val hasCredentials: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isUnauthorized: Boolean = false,
    val needsBotFriend: Boolean = false,
    val botFriendMessage: String? = null
)
