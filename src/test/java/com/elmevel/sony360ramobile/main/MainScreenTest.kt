package com.elmevel.sony360ramobile.main

import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
}
