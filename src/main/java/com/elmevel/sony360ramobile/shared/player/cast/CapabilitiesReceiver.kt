package com.elmevel.sony360ramobile.shared.player.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import org.json.JSONObject

/**
 * Reads the receiver's answer on the app's cast channel to the "capabilities" query: whether it
 * plays MPEG-H and whether it has a display. Until it answers, MPEG-H counts as unsupported and
 * the display as unknown (null).
 */
class CapabilitiesReceiver(private val channel: String) : Cast.MessageReceivedCallback {
    var isMpeghSupported = false
        private set
    var isDisplaySupported: Boolean? = null
        private set

    override fun onMessageReceived(device: CastDevice, namespace: String, message: String) {
        // Other namespaces and bad JSON are ignored and leave the values as they were.
        if (namespace != channel) return
        val json = runCatching { JSONObject(message) }.getOrNull() ?: return
        if (json.optString("type") != "capabilities") return
        // A reply without mpeghSupported sets it to false.
        isMpeghSupported = json.optBoolean("mpeghSupported")
        // Changed only when the reply has the key, so it can stay null.
        if (json.has("displaySupported")) isDisplaySupported = json.optBoolean("displaySupported")
    }
}
