package com.elmevel.sony360ramobile.shared.player

/** Where a track is read from: the cloud (pre-signed urls), an external url, or the app itself. */
enum class TrackSourceType {
    Cloud,
    External,
    Local,
    /**
     * For a source that is none of the three.
     */
    Unknown
}
