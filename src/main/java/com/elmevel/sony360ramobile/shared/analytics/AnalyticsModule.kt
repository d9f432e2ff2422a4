/*
 * Koin module of app-wide singletons for metrics, push messages and shared content. Koin resolves
 * each get() by type, from this or another loaded module, when the singleton is first needed.
 */
package com.elmevel.sony360ramobile.shared.analytics

import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.analytics.AppAnalytics
import com.elmevel.sony360ramobile.analytics.MetricsService
import com.elmevel.sony360ramobile.shared.TimeZoneLoader
import com.elmevel.sony360ramobile.shared.analytics.cache.AnalyticsCache
import com.elmevel.sony360ramobile.shared.fcm.PushMessagingFactory
import com.elmevel.sony360ramobile.shared.utils.SharedContentTempStore

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Analytics, push messages and the shared-content store. */
val analyticsModule = module {
    single {
        // Builds its own Retrofit with Gson bodies and RxJava2 results; Retrofit requires
        // cloud_base_url to end with a slash.
        Retrofit.Builder().baseUrl(androidContext().getString(R.string.cloud_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(MetricsService::class.java)
    }
    single { TimeZoneLoader() }
    // One cache instance, shared by every class that gets it.
    single { AnalyticsCache() }
    single { EventSender(get(), get()) }
    // Bound as BaseCloudAnalytics, so get() for that interface resolves here.
    single<BaseCloudAnalytics> { CloudAnalyticsImpl(get(), get(), get(), get(), get(), get(), androidContext()) }
    single { AppAnalytics(get()) }
    single { PushMessagingFactory() }
    single { SharedContentTempStore(androidContext()) }
}
