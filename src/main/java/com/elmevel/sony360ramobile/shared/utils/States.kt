/*
 * Playback states, each with a mutable dataInfo; INITIAL and PAUSE are singletons sharing one
 * dataInfo everywhere, while each PLAY, BUFFERING, NEXT or SEEK instance gets its own.
 */
package com.elmevel.sony360ramobile.shared.utils

sealed class States {
    var dataInfo: ActionDataInfo = ActionDataInfo()

    object INITIAL : States()
    object PAUSE : States()
    class PLAY (val isAutoPlayed: Boolean = false) : States()
    class BUFFERING (val startTimeStamp: Long = System.currentTimeMillis(), val isAutoBuffer: Boolean = false, val isFromPause: Boolean = false) : States()
    class NEXT(val isFromPlay: Boolean) : States()
    class SEEK(val isFromPlay: Boolean) : States()
}
