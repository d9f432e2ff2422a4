/*
 * Which player is current: the device's ExoPlayer or the cast player.
 */
package com.elmevel.sony360ramobile.shared.player

enum class PlayerType {
    ExoPlayer,
    CastPlayer
}
