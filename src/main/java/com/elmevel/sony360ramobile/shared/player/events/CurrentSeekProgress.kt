package com.elmevel.sony360ramobile.shared.player.events

/** Position and duration, in whole seconds. */
data class CurrentSeekProgress(val position: Int, val duration: Int)
