/*
 * Wires the log-in screen's three buttons to LogInViewModel and returns the view the base class
 * inflates. Koin builds the view model with the activity and the parent fragment manager. The view
 * model uses them to add the sign-up screen to the same container and to open the main activity
 * after log-in.
 */
package com.elmevel.sony360ramobile.accountSetup.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentLogInBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LogIn : BaseFragment<FragmentLogInBinding, LogInViewModel>() {

    private val logInViewModel: LogInViewModel by viewModel { parametersOf(activity, parentFragmentManager) }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = logInViewModel

    override fun layoutRes() = R.layout.fragment_log_in

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        viewDataBinding.loginButton.setOnClickListener { viewModel.onLogInClicked() }
        viewDataBinding.forgotPasswordLabel.setOnClickListener { viewModel.onForgotPasswordClicked() }
        viewDataBinding.createAnAccount.setOnClickListener { viewModel.onCreateAccountClicked() }
        return view
    }
}
