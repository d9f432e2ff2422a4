package com.elmevel.sony360ramobile.shared

/** Sent on the RxBus once the cloud's data has been loaded again. */
object DataReloadEvent

/** Sent on the RxBus when an upcoming show that the user waits for goes live. */
data class LiveShowStartedEvent(val liveShowId: String)
