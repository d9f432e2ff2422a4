package com.elmevel.sony360ramobile.shared.host

import android.content.Context
import android.os.Build
import java.util.UUID

/**
 * The host's identity: a uuid and password made once per installation and kept in the app's
 * preferences, with which an anonymous user is registered and logs in.
 */
class HostInfoProvider(context: Context) {

    private val preferences = context.getSharedPreferences("host", Context.MODE_PRIVATE)

    val hostUsername: String get() = stored("uuid")

    val hostPassword: String get() = stored("password")

    /**
     * A missing build field becomes an empty string.
     */
    fun hostInfo() = Host(hostUsername, Build.MODEL ?: "", "android", Build.VERSION.RELEASE ?: "")

    /**
     * The first read makes and stores a random UUID. Later reads return that value until the app's
     * data is cleared.
     */
    private fun stored(key: String): String = preferences.getString(key, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(key, it).apply() }
}
