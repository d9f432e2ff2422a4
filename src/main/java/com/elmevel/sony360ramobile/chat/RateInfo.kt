/*
 * copyOverData moves activeCount into lastRate and restarts activeCount at zero.
 */
package com.elmevel.sony360ramobile.chat

data class RateInfo(var lastRate: Int = 0, var activeCount: Int = 0) {
    fun copyOverData() {
        lastRate = activeCount
        activeCount = 0
    }
}
