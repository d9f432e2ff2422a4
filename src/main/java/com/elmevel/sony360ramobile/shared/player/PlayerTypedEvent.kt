package com.elmevel.sony360ramobile.shared.player

import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent

/** A player event with the player that sent it. */
data class PlayerTypedEvent(val type: PlayerType, val event: MediaPlayerEvent)
