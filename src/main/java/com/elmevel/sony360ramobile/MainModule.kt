/*
 * Koin definitions for the main screen. It declares single instances of the event bus, image
 * downloader, cast provider and both live-show repository interfaces, plus five view models. Each
 * view model takes its player view model, activity or fragment manager as injection parameters and
 * resolves the rest with get(), by constructor parameter type. The destructured parameter order
 * must match the parametersOf call that requests it.
 */
package com.elmevel.sony360ramobile

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.albumDetails.AlbumDetailsViewModel
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.Album
import com.elmevel.sony360ramobile.shared.CastProvider
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepositoryImpl
import com.elmevel.sony360ramobile.shared.repositories.PublicLiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.PublicLiveShowRepositoryImpl
import com.elmevel.sony360ramobile.viewmodels.HomeViewModel
import com.elmevel.sony360ramobile.viewmodels.MainActivityViewModel
import com.elmevel.sony360ramobile.viewmodels.MyLiveViewModel
import com.elmevel.sony360ramobile.viewmodels.ShowDetailsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The main screen: its tabs' view models, the live-show repositories and the shared bus. */
val mainModule = module {
    // single, so MainActivity's TabNavigate subscription and every publisher share one bus.
    single { RxBus() }
    single { ImageDownloaderService() }
    single { CastProvider() }
    // Declared as the interface type, so injections asking for LiveShowRepository get this single
    // implementation.
    single<LiveShowRepository> { LiveShowRepositoryImpl(get()) }
    single<PublicLiveShowRepository> { PublicLiveShowRepositoryImpl(get()) }
    // MainActivity passes parametersOf(playerControlViewModel, this). The activity goes into the
    // constructor between the injected arguments, not at the end.
    viewModel { (player: PlayerControlViewModel, activity: Activity) ->
        MainActivityViewModel(player, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), activity, get())
    }
    // HomeViewModel receives the same activity in two argument positions.
    viewModel { (player: PlayerControlViewModel, activity: FragmentActivity, fragmentManager: FragmentManager) ->
        HomeViewModel(get(), get(), get(), player, get(), activity, activity, fragmentManager)
    }
    viewModel { (player: PlayerControlViewModel, activity: FragmentActivity, fragmentManager: FragmentManager) ->
        MyLiveViewModel(get(), get(), player, get(), activity, fragmentManager, get())
    }
    viewModel { (album: Album, player: PlayerControlViewModel, activity: FragmentActivity, fragmentManager: FragmentManager) ->
        AlbumDetailsViewModel(album, get(), player, get(), activity, fragmentManager, get(), get())
    }
    // Here the order is activity, fragment manager, player, unlike the other view models, and
    // callers must pass parameters in this order.
    viewModel { (activity: FragmentActivity, fragmentManager: FragmentManager, player: PlayerControlViewModel) ->
        ShowDetailsViewModel(activity, fragmentManager, get(), get(), get(), get(), get(), get(), get(), player)
    }
}
