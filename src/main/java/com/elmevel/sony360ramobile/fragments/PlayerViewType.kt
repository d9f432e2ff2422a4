package com.elmevel.sony360ramobile.fragments

/**
 * How the player shows: the collapsed bar, the expanded player or full screen.
 */
enum class PlayerViewType {
    Collapsed,
    Expanded,
    FullScreen
}
