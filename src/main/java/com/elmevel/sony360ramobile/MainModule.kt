package com.elmevel.sony360ramobile

import com.elmevel.sony360ramobile.shared.CastProvider
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepositoryImpl
import com.elmevel.sony360ramobile.shared.repositories.PublicLiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.PublicLiveShowRepositoryImpl
import org.koin.dsl.module

/** The main screen: its tabs' view models, the live-show repositories and the shared bus. */
val mainModule = module {
    single { RxBus() }
    single { ImageDownloaderService() }
    single { CastProvider() }
    single<LiveShowRepository> { LiveShowRepositoryImpl(get()) }
    single<PublicLiveShowRepository> { PublicLiveShowRepositoryImpl(get()) }
}
