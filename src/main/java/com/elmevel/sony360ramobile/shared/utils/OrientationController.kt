package com.elmevel.sony360ramobile.shared.utils

import android.content.Context
import android.view.OrientationEventListener

/**
 * Watches how the device is held while enabled. Portrait forced on the screen (forcePortrait) is
 * lifted once the device is held upright, and the watch then ends.
 */
class OrientationController {
    var forcePortrait = false
    private var listener: OrientationEventListener? = null

    /**
     * No watch until this runs; enable before it does nothing.
     */
    fun initListener(context: Context) {
        listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                // Within 20° of upright: 0..20 or 340..359. ORIENTATION_UNKNOWN (-1, device flat)
                // never matches.
                if (forcePortrait && (orientation in 0..20 || orientation >= 340)) turnOff(iSetLandscape = false)
            }
        }
    }

    fun enable(enable: Boolean) {
        if (enable) listener?.enable() else listener?.disable()
    }

    /** Ends the watch; portrait stays forced only while the screen was set to landscape. */
    fun turnOff(iSetLandscape: Boolean) {
        listener?.disable()
        // This never sets forcePortrait; it keeps it only when iSetLandscape.
        forcePortrait = forcePortrait && iSetLandscape
    }
}
