/*
 * Lists the shareable kinds; each type string equals its constant name.
 */
package com.elmevel.sony360ramobile.shared

enum class ShareableType(val type: String) {
    SHOW("SHOW"),
    ALBUM("ALBUM"),
    MEDIA("MEDIA"),
    LIVE_SHOW("LIVE_SHOW")
}
