/*
 * The two network states NetworkInfoProvider emits, as singleton objects.
 */
package com.elmevel.sony360ramobile.shared.host

sealed class NetworkStatus {
    object Connected : NetworkStatus()
    object Disconnected : NetworkStatus()
}
