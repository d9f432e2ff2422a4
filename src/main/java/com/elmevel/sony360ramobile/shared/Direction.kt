package com.elmevel.sony360ramobile.shared

/**
 * Where a TabNavigate goes: the Home tab, or the live show list (My Live) with the show to open.
 */
sealed class Direction {
    /**
     * A singleton, since going home carries no data.
     */
    object Home : Direction()
    data class List(val id: String?) : Direction()
}
