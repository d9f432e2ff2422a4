package com.elmevel.sony360ramobile.viewmodels

import android.net.Uri
import com.elmevel.sony360ramobile.AppHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedContentTest {

    @Test
    fun forPurchaseShareLogsInWithoutActivatingTheStudio() {
        val host = AppHost().launch(Uri.parse("https://share.example/open?shareToken=share-for-purchase&studioId=7")).idle(3.0)
        val user = host.cloud.data.getAsJsonArray("users").map { it.asJsonObject }.single { it["email"].asString.startsWith("anonymous") }
        assertFalse(host.texts().contains("Log in"))
        assertNotNull(host.cloud.data.getAsJsonObject("tokens").entrySet().firstOrNull { it.value.asString == user["email"].asString })
        assertNull(user["activeStudio"])
    }
}
