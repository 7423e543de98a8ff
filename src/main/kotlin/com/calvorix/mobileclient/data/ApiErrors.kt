/*
 * Turns a failure into a Russian message for the user, preferring a translation of the server's
 * detail text and falling back to status-code messages.
 */
package com.calvorix.mobileclient.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import retrofit2.HttpException

/**
 * Keys must match the server's detail string exactly; any other text is left untranslated.
 */
private val SERVER_MESSAGES = mapOf(
    "Username must match Steam name" to "Логин должен совпадать с именем в Steam",
    "Steam account not found" to "Аккаунт Steam с таким SteamID не найден",
    "Steam account already registered" to "Этот аккаунт Steam уже зарегистрирован",
    "Account not found" to "Аккаунт с таким логином и SteamID не найден",
    "Steam bot is not a friend" to "Бот BUYBACK не у вас в друзьях Steam — примите его заявку",
    "Invalid or expired code" to "Неверный или просроченный код",
    "Code already sent, try again in a minute" to "Код уже отправлен, повторить можно через минуту",
    "Insufficient funds" to "Недостаточно денег на счёте",
    "Bets are closed" to "Ставки на этот матч уже закрыты",
    "Bet already placed" to "Ставка на этот матч уже сделана",
    "Invalid username or password" to "Неверный логин или пароль",
    "User is inactive" to "Учётная запись отключена",
)

fun Throwable.toUserMessage(): String {
    if (this !is HttpException) return message ?: this::class.simpleName ?: "Неизвестная ошибка"
    // Reading the error body consumes it. Any read or parse failure, or a detail that is not a
    // JSON primitive, leaves detail null.
    val detail = runCatching {
        response()?.errorBody()?.string()
            ?.let { raw -> Json.parseToJsonElement(raw).jsonObject["detail"]?.let { (it as? JsonPrimitive)?.content } }
    }.getOrNull()
    // A known detail wins over the status code. For example, HTTP 500 with detail boom gives the
    // server-error text, HTTP 500, a newline and boom.
    SERVER_MESSAGES[detail]?.let { return it }
    return when (code()) {
        503 -> "Сервис Steam временно недоступен, попробуйте позже"
        422 -> "Проверьте введённые данные"
        else -> "Ошибка сервера: HTTP ${code()}${detail?.let { "\n$it" } ?: ""}"
    }
}
