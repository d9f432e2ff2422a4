package com.elmevel.sony360ramobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.navigation.addFragment

/**
 * Bottom sheet that hosts a SettingsFragment as a child fragment.
 */
class SettingsWrapperFragment: BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_settings_wrapper, container, false)
        // Uses the child fragment manager so the settings screen lives and dies with this sheet;
        // the container id must exist in the wrapper layout. A restored sheet has its settings
        // screen back already.
        if (savedInstanceState == null) childFragmentManager.addFragment(SettingsFragment.newInstance(), R.id.main_content_container, true)
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance() = SettingsWrapperFragment()
    }
}
