/*
 * Password reset screen state, starting idle at Request with no error.
 */
package com.calvorix.mobileclient.ui

data class PasswordResetUiState(
    val step: PasswordResetStep = PasswordResetStep.Request,
    val steamId: String = "",
    val loading: Boolean = false,
    val error: String? = null,
)
