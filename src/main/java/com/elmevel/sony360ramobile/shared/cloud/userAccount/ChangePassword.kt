/*
 * Pairs the old and new password for a password change.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

data class ChangePassword (val oldPassword: String,
                    val newPassword: String)
