/*
 * Builds the first set-up screen: a pager of intro texts read from the intro_pages string array,
 * and three buttons whose clicks go to InitialScreenViewModel. That view model receives the
 * activity and the parent fragment manager. The log-in and sign-up screens it opens therefore land
 * in the same container as this one, and the user guide opens through the activity.
 */
package com.elmevel.sony360ramobile.accountSetup.getstarted

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentInitialScreenBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class InitialScreen : BaseFragment<FragmentInitialScreenBinding, InitialScreenViewModel>() {

    private val initialScreenViewModel: InitialScreenViewModel by viewModel {
        parametersOf(activity, parentFragmentManager)
    }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = initialScreenViewModel

    override fun layoutRes() = R.layout.fragment_initial_screen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The pager gets one page per string in the array, in array order; an empty array leaves
        // it without pages.
        viewDataBinding.videosViewpager.adapter = IntroPagesAdapter(resources.getStringArray(R.array.intro_pages))
        viewDataBinding.logInButton.setOnClickListener { viewModel.onLogInClicked() }
        viewDataBinding.createAnAccount.setOnClickListener { viewModel.onCreateAccountClicked() }
        viewDataBinding.userGuide.setOnClickListener { viewModel.onUserGuideClicked() }
        return view
    }

    /** The intro pager: one page of text each. */
    private class IntroPagesAdapter(private val pages: Array<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The page's root is cast to TextView in onBindViewHolder, so the root of intro_page must
         * be a TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.intro_page, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = pages[position]
        }

        override fun getItemCount() = pages.size
    }
}
