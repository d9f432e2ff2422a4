package com.elmevel.sony360ramobile.qr

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.utils.InternalLinkReader
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val qrModule = module {
    factory { InternalLinkReader(get()) }
    viewModel { (activity: Activity, fragmentManager: FragmentManager, playerControlViewModel: PlayerControlViewModel) ->
        QRScanViewModel(get(), playerControlViewModel, get(), activity, fragmentManager)
    }
}
