/*
 * Application entry point: it starts Koin with the app's module list and gives WorkManager a
 * default configuration when asked.
 */
package com.elmevel.sony360ramobile

import android.app.Application
import androidx.work.Configuration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class App : Application(), Configuration.Provider {

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Stopping first means startKoin does not fail on an already started Koin if onCreate runs
        // again in the same process.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
    }
}
