package com.calvorix.mobileclient.ui

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Отображение денег: не больше двух знаков после точки, разряды через
 * неразрывный пробел и знак валюты.
 *
 * Суммы приходят строками и всегда парсятся через BigDecimal.
 */
private val CURRENCY_SIGNS = mapOf(
    "KZT" to "₸",
    "USD" to "$",
    "EUR" to "€",
    "CNY" to "¥",
)

fun currencySign(currency: String?): String = when (currency) {
    null -> ""
    else -> CURRENCY_SIGNS[currency] ?: currency
}

/** "1 234 567.5" с разделителем разрядов; при некорректном вводе — "—". */
fun formatAmount(amount: String?): String {
    // A null or unparseable amount is shown as "—".
    val value = amount?.toBigDecimalOrNull() ?: return "—"
    // For example, "1234.505" becomes 1234.51, and "10.50" becomes 10.5. "1200.00" would strip to
    // scale -2, so it is reset to scale 0 to give 1200.
    val normalized = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
        .let { if (it.scale() < 0) it.setScale(0) else it }
    val plain = normalized.toPlainString()
    val sign = if (plain.startsWith('-')) "-" else ""
    val intPart = plain.removePrefix("-").substringBefore('.')
    val frac = plain.substringAfter('.', missingDelimiterValue = "")
    // Groups from the right: "1234567" becomes "1 234 567" with non-breaking spaces.
    val grouped = sign + intPart.reversed().chunked(3).joinToString("\u00A0").reversed()
    return if (frac.isEmpty()) grouped else "$grouped.$frac"
}

fun formatMoney(amount: String?, currency: String?): String =
    "${formatAmount(amount)} ${currencySign(currency)}".trim()

/**
 * Нормализация ввода суммы ставки: запятая → точка, пробелы убраны.
 * Возвращает десятичную строку (не больше двух знаков после точки) либо null,
 * если сумма нулевая/отрицательная/некорректная.
 */
fun normalizeAmount(input: String): String? {
    val value = input.replace(',', '.').replace(" ", "").replace("\u00A0", "")
        .toBigDecimalOrNull() ?: return null
    // Extra decimals are rejected, not rounded: "0.001" gives null, and "1,5" gives "1.5".
    if (value <= BigDecimal.ZERO || value.scale() > 2) return null
    return value.toPlainString()
}

/** Сумма как есть для подстановки в поле ввода: без разделителей разрядов. */
fun fieldAmount(amount: String?): String =
    amount?.toBigDecimalOrNull()?.stripTrailingZeros()
        ?.let { if (it.scale() < 0) it.setScale(0) else it }
        ?.toPlainString().orEmpty()
