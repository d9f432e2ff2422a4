/*
 * Holds a sending delay that is used only when greater than zero.
 */
package com.elmevel.sony360ramobile.chat

data class SendingConfig(var sendingDelay: Int = 0) {
    fun useDelay() = sendingDelay > 0
}
