/*
 * Starts the anonymous entry as soon as the fragment's view exists and adds no controls of its
 * own. Koin builds the view model with the hosting activity and the parent fragment manager, which
 * lets it go on to the main activity or swap this fragment for the initial screen in the same
 * container.
 */
package com.elmevel.sony360ramobile.accountSetup.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentAuthenticateBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** A progress screen while the anonymous entry runs. */
class Authenticate : BaseFragment<FragmentAuthenticateBinding, AuthenticateViewModel>() {

    private val authenticateViewModel: AuthenticateViewModel by viewModel { parametersOf(activity, parentFragmentManager) }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = authenticateViewModel

    override fun layoutRes() = R.layout.fragment_authenticate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs on each view creation, so a recreated view starts the entry again.
        viewModel.onCreateView(requireContext(), container)
        return view
    }
}
