package com.calvorix.mobileclient.ui

/** UI-состояние раздела «Счёт». Суммы — строки. */
data class WalletUi(
    val currency: String,
    val balance: String,
    val available: String,
)
