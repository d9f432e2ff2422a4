package com.elmevel.sony360ramobile.shared.host

/** The device that the app runs on, as the cloud records it. */
data class Host(
    val uuid: String,
    val model: String,
    val platform: String,
    val osVersion: String
)
