package com.elmevel.sony360ramobile.main

import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main screen's jobs, from the launcher, against the stubs cloud server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class MainScreenTest {

    @Test
    fun loggedOutStartGoesToSetup() {
        val host = AppHost().launch()
        assertTrue(host.activity is AccountSetupActivity)
    }

    @Test
    fun removedShowStaysRemovedAfterReload() {
        AppHost()
        val shows = GlobalContext.get().get<LiveShowRepository>()
        fun listed(fromCache: Boolean) = shows.all(fromCache = fromCache).blockingFirst().any { it.id == "show-live" }
        assertTrue(listed(fromCache = false))
        shows.remove("show-live").blockingAwait()
        assertFalse(listed(fromCache = true))
        assertFalse(listed(fromCache = false))
    }
}
