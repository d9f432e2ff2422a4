/*
 * Groups three immutable string identifiers into a plain data holder.
 */
package com.elmevel.sony360ramobile.shared

data class VerifyPaymentTransactionRequest(
    val shareableTransactionId: String,
    val verifyToken: String,
    val productPricingId: String
)
