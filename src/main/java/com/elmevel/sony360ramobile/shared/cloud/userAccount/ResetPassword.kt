/*
 * Pairs a reset token with the new password to set.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

data class ResetPassword (val token: String,
                          val newPassword: String)
