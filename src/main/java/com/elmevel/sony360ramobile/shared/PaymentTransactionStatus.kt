/*
 * Closed set of transaction states as singletons holding their status string, so an exhaustive
 * when needs no else.
 */
package com.elmevel.sony360ramobile.shared

sealed class PaymentTransactionStatus(val name:String){
    object SUCCESS: PaymentTransactionStatus("SUCCESS")
    object CANCELED: PaymentTransactionStatus("CANCELED")
    object PENDING: PaymentTransactionStatus("PENDING")
    object CREATED: PaymentTransactionStatus("CREATED")
}
