package com.elmevel.sony360ramobile.shared

/** A show's status as the cloud names it (state). */
enum class LiveShowState(val state: String) {
    Upcoming("UPCOMING"),
    Live("LIVE"),
    Archiving("ARCHIVING"),
    Archived("ARCHIVED"),
    Expired("EXPIRED");

    companion object {
        /**
         * Exact, case-sensitive match. An unknown or null state gives null.
         */
        fun getState(state: String?) = values().firstOrNull { it.state == state }
    }
}
