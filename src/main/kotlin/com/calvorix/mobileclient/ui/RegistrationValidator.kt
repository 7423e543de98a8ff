/*
 * Checks registration input and returns the first error message found, or null when everything
 * passes. validate runs its checks in a fixed order. validatePassword is public so that
 * PasswordResetViewModel applies the same password rules.
 */
package com.calvorix.mobileclient.ui

object RegistrationValidator {

    /**
     * matches must cover the whole string, so "76561" and 18-digit values both fail.
     */
    private val STEAM_ID_64 = Regex("^\\d{17}$")

    /**
     * Checks run in this order: SteamID, login presence, login length, password rules, then the
     * repeat. Only the first failure is returned.
     */
    fun validate(
        steamId: String,
        username: String,
        password: String,
        passwordRepeat: String,
    ): String? {
        if (!STEAM_ID_64.matches(steamId)) {
            return "SteamID \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0441\u0442\u043e\u044f\u0442\u044c \u0438\u0437 17 \u0446\u0438\u0444\u0440 (SteamID64)"
        }
        if (username.isBlank()) {
            return "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043b\u043e\u0433\u0438\u043d \u2014 \u0438\u043c\u044f \u0432\u0430\u0448\u0435\u0433\u043e \u043f\u0440\u043e\u0444\u0438\u043b\u044f Steam"
        }
        // Length is counted in UTF-16 chars. A login of only spaces already fails the blank check
        // above.
        if (username.length > 100) {
            return "\u041b\u043e\u0433\u0438\u043d \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u0434\u043b\u0438\u043d\u043d\u044b\u0439"
        }
        // A weak password is reported before a mismatched repeat.
        validatePassword(password)?.let { return it }
        if (password != passwordRepeat) {
            return "\u041f\u0430\u0440\u043e\u043b\u0438 \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442"
        }
        return null
    }

    /**
     * Length is checked before content. "abc1" fails on length, "abcdefgh" fails because it has no
     * digit, and "abcdefg1" passes. isLetter and isDigit are Unicode-aware, so non-Latin letters
     * count as letters.
     */
    fun validatePassword(password: String): String? {
        if (password.length < MIN_PASSWORD_LENGTH) {
            return "\u041f\u0430\u0440\u043e\u043b\u044c \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043d\u0435 \u043a\u043e\u0440\u043e\u0447\u0435 $MIN_PASSWORD_LENGTH \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432"
        }
        val hasLetter = password.any { it.isLetter() }
        val hasDigit = password.any { it.isDigit() }
        if (!hasLetter || !hasDigit) {
            return "\u041f\u0430\u0440\u043e\u043b\u044c \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c \u0431\u0443\u043a\u0432\u044b \u0438 \u0446\u0438\u0444\u0440\u044b"
        }
        return null
    }

    /**
     * This value is also inserted into the length error message through the string template.
     */
    const val MIN_PASSWORD_LENGTH = 8
}
