package com.calvorix.mobileclient.ui

/**
 * The account is funded manually: a transfer to the Kaspi number below.
 */
object KaspiTopUp {

    /** Shown to the user as the transfer destination. */
    const val PHONE = "+7 700 000 00 00"

    /** Direct transfer link. */
    const val TRANSFER_URL = "https://transfer.example/topup"
}
