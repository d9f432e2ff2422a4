package com.elmevel.sony360ramobile.viewmodels

import androidx.databinding.ObservableField

/** Base interface for ViewModels present in the Login flow  */
interface LoginFlowBaseViewModel {
    /** Flag to display Network error in the Login flow */
    val displayNetworkError: ObservableField<Boolean>

    /** Checks for valid network and displays an error if network is invalid */
    fun checkAndDisplayNetworkError(): Boolean
}
