/*
 * Koin definitions that wire up playback and downloads. Each single is created once, on first
 * request, and get() resolves the others by type. One ExoDatabaseProvider is shared by the media
 * cache and the DownloadManager. The same AppFactoryHttp serves the DownloadManager and, through
 * its default request properties, MediaFileDownloadImpl.
 */
package com.elmevel.sony360ramobile.shared.player

import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.logger.ApplicationLogger
import com.elmevel.sony360ramobile.notificationPlayerControl.NotificationPlayerControlViewModel
import com.elmevel.sony360ramobile.shared.downloader.MediaFileDownload
import com.elmevel.sony360ramobile.shared.downloader.MediaFileDownloadImpl
import com.elmevel.sony360ramobile.shared.player.cast.CastPlayerProvider
import com.elmevel.sony360ramobile.shared.providers.PreSignedDataProvider
import com.elmevel.sony360ramobile.shared.utils.LiveShowStatController
import com.elmevel.sony360ramobile.shared.utils.PlayerStateMachine
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import java.io.File
import java.util.concurrent.Executors

/** The player: ExoPlayer with the MPEG-H renderers, the media cache that downloads fill, and the app's player over them. */
val playerModule = module {
    single { ApplicationLogger() }
    single { ExoDatabaseProvider(androidContext()) }
    // Media is kept under filesDir/media. NoOpCacheEvictor never evicts, so cached and downloaded
    // media stays until it is removed explicitly.
    single<Cache> { SimpleCache(File(androidContext().filesDir, "media"), NoOpCacheEvictor(), get<ExoDatabaseProvider>()) }
    single { AppFactoryHttp("AC") }
    // The fourth argument resolves to the Cache declared above. The DownloadManager runs its
    // download work on the single-thread executor passed here.
    single { DownloadManager(androidContext(), get<ExoDatabaseProvider>(), get(), get<AppFactoryHttp>(), Executors.newSingleThreadExecutor()) }
    single<MediaFileDownload> { MediaFileDownloadImpl(androidContext(), get(), get<AppFactoryHttp>().defaultRequestProperties, get()) }
    single { PreSignedDataProvider(androidContext(), get(), get()) }
    single { RawDataSourceBuilder(androidContext()) }
    single { CastPlayerProvider(androidContext()) }
    // The built player uses the NativeMpeghRendererFactory for its renderers.
    single<CoreMediaPlayer> {
        CoreMediaPlayerImpl.Builder(get()).withRendererFactory(NativeMpeghRendererFactory(androidContext())).build(androidContext())
    }
    single { PlayerStateMachine(get(), get()) }
    // The nine dependencies are resolved by constructor parameter type from the definitions in
    // this module and others.
    single<AppMediaPlayer> { AppMediaPlayerImpl(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { NotificationPlayerControlViewModel(androidContext()) }
    single { LiveShowStatController(get()) }
    // Unlike the singles, a viewModel definition gives each owner its own instance, kept for that
    // owner's lifetime.
    viewModel { PlayerControlViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), androidContext()) }
}
