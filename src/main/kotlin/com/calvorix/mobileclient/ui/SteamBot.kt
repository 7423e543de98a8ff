package com.calvorix.mobileclient.ui

/**
 * Fixed compile-time values for the bot's Steam identity.
 */
object SteamBot {
    /** Имя бота в Steam */
    const val NAME = "BUYBACK"

    /** Ссылка на Steam-профиль бота */
    const val PROFILE_URL = "https://steamcommunity.com/profiles/76561190000000000"
}
