package com.elmevel.sony360ramobile.shared

/**
 * A bus event asking the main screen to switch to the tab of [direction].
 */
data class TabNavigate(val direction: Direction)
