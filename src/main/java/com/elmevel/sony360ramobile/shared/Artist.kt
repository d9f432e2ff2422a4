/*
 * An artist of an album or show; id -1 and an empty name by default.
 */
package com.elmevel.sony360ramobile.shared

data class Artist(val id: Long = -1, val name: String = "")
