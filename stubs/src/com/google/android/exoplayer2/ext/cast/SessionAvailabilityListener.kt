/* Stand-in for ExoPlayer's cast extension (not served): told when a cast session starts or ends. */
package com.google.android.exoplayer2.ext.cast

interface SessionAvailabilityListener {
    fun onCastSessionAvailable()
    fun onCastSessionUnavailable()
}
