package com.elmevel.sony360ramobile.shared.cloud

/** A value that may be absent, for streams that can't carry null. */
data class Optional<T>(val element: T?)
