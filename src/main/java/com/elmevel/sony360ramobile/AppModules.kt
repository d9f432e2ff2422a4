package com.elmevel.sony360ramobile

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreenViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val accountModule = module {
    viewModel { (activity: Activity, fragmentManager: FragmentManager) -> InitialScreenViewModel(activity, fragmentManager) }
}

val appModules = listOf(accountModule, com.elmevel.sony360ramobile.shared.player.playerModule)
