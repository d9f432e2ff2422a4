/*
 * Resolves the PlayerControlViewModel through Koin, scoped to the store owner that the from
 * function returns, so fragments passing the same owner get the same instance.
 */
package com.elmevel.sony360ramobile.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SharedPlayerControlViewModelProvider(
        val fragment: Fragment,
        val qualifier: Qualifier?,
        val from: () -> ViewModelStoreOwner,
        val parameters: (() -> DefinitionParameters)?) : () -> ViewModel {

    /**
     * The owner lambda calls from only when Koin asks for the store; the result is typed as
     * ViewModel, so callers must cast it.
     */
    override fun invoke() = fragment.getSharedViewModel(
            qualifier, owner = { ViewModelOwner.from(from()) }, clazz = PlayerControlViewModel::class, parameters = parameters)
}
