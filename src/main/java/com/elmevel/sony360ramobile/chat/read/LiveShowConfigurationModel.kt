package com.elmevel.sony360ramobile.chat.read

/**
 * A show's live configuration as the server holds it. [stateChanged] is set by the reader that
 * sees the stream status change.
 */
data class LiveShowConfigurationModel(
        val liveShowId: String?,
        val chatEnabled: Boolean?,
        val liveUserCountEnabled: Boolean,
        val liveUserCountVisible: Boolean,
        val liveUserCountInterval: Int,
        val streamStatus: String?,
        var stateChanged: Boolean = false
)
