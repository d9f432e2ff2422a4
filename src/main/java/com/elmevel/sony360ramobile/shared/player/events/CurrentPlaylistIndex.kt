/*
 * The playlist position the player is at, as an event's payload.
 */
package com.elmevel.sony360ramobile.shared.player.events

data class CurrentPlaylistIndex(val index: Int)
