/*
 * Closed set of payment providers, each a singleton carrying its name string.
 */
package com.elmevel.sony360ramobile.shared

sealed class PaymentProvider(val name: String) {
    object STRIPE: PaymentProvider("STRIPE")
    object PLAY_STORE_BILLING: PaymentProvider("PLAY_STORE_BILLING")
}
