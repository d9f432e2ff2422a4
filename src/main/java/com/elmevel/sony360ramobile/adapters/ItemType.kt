/*
 * Maps each row kind of the live list to the integer view type the adapter uses.
 */
package com.elmevel.sony360ramobile.adapters

enum class ItemType(val type: Int) {
    LIVE_ITEM(0),
    USER_GUIDE(1)
}
