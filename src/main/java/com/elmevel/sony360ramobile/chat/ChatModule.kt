/*
 * Registers chat dependencies with Koin: one shared AWSAppSyncClient pointed at the
 * chat_server_url string resource, one AppSyncClient built on it, and a fresh LoadPaginator on
 * each injection.
 */
package com.elmevel.sony360ramobile.chat

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.elmevel.sony360ramobile.R
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val chatModule = module {
    single { AWSAppSyncClient.builder().serverUrl(androidContext().getString(R.string.chat_server_url)).build() }
    single { AppSyncClient(get()) }
    factory { LoadPaginator(get<AppSyncClient>()) }
}
