package com.elmevel.sony360ramobile.shared.cloud.userAccount

/** An account's verification: its email and the code sent there. */
data class VerifyUserData(val email: String, val token: String)
