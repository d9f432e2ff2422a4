package com.elmevel.sony360ramobile.shared.cloud.auth

/** A user's log-in: the email (or host uuid) and password, and the access token the cloud gave for them. */
data class PasswordCredentials(
    val username: String,
    val password: String,
    val accessToken: String? = null
)
