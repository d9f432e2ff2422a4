package com.elmevel.sony360ramobile.adapters

/**
 * Class for encapsulating the UI model of a headset.
 */
data class UIHeadsetView(
        val headsetName: String,
        var isCurrent: Boolean,
        val isConnected: Boolean,
        val hsImageResource: Int
)
