/*
 * Reports whether the network is enabled and, when it is not, raises the observable flag that
 * tells the login screens to show a network error.
 */
package com.elmevel.sony360ramobile.viewmodels

import androidx.databinding.ObservableField
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider

/** Base class implementation for a ViewModel present in the Login flow  */
class LoginFlowBaseViewModelImpl(private val networkInfoProvider: NetworkInfoProvider) :
    LoginFlowBaseViewModel {

    override val displayNetworkError = ObservableField(false)

    override fun checkAndDisplayNetworkError(): Boolean {
        val isEnabled = networkInfoProvider.isEnabled
        if (!isEnabled) {
            // ObservableField notifies only when the value changes, so resetting to false first
            // makes each failed check fire again even if the flag was already true.
            displayNetworkError.set(false)
            displayNetworkError.set(true)
        }
        return isEnabled
    }
}
