package com.elmevel.sony360ramobile.viewmodels

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The Settings tab's view model, made with the fragment's activity, fragment manager and player. */
val settingsModule = module {
    // These three are the parameters given when the view model is asked for, in this order. The
    // four get() calls come from the Koin graph.
    viewModel { (activity: FragmentActivity, fragmentManager: FragmentManager, playerControlViewModel: PlayerControlViewModel) ->
        HPCSettingViewModel(get(), get(), get(), get(), playerControlViewModel, activity, fragmentManager)
    }
}
