/*
 * Checks that a fresh launch from the launcher lands on AccountSetupActivity with its entry
 * choices shown.
 */
package com.elmevel.sony360ramobile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSetupTest {

    @Test
    fun launcherShowsInitialScreen() {
        val host = AppHost().launch()
        assertEquals("AccountSetupActivity", host.activity.javaClass.simpleName)
        // containsAll ignores order and any further texts on the screen.
        assertTrue(host.texts().containsAll(listOf("Log in", "Create an account", "User guide")))
    }
}
