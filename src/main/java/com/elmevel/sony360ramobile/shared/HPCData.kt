package com.elmevel.sony360ramobile.shared

/**
 * The personalization (HRTF) data that a link hands to the app, kept until it is applied.
 */
data class HPCData(
    val hrtf: String?,
    val cp: String?,
    val dev: String?,
    val devType: String?,
    val app: String?,
    val vendor: String?
)
