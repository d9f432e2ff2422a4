package com.elmevel.sony360ramobile.shared.utils

import android.content.Context

import androidx.preference.PreferenceManager

/**
 * The studio that events without a user's active studio are counted for.
 */
object GlobalStudioInfoStorage {
    /**
     * Read with getInt: a value of another type saved under this key makes the read throw.
     */
    private const val GLOBAL_ID_KEY = "global_studio_id"
    private const val DEFAULT_ID = 1L

    fun defaultId() = DEFAULT_ID

    /** -1 when no studio was stored. */
    fun getGlobalId(context: Context) =
            PreferenceManager.getDefaultSharedPreferences(context).getInt(GLOBAL_ID_KEY, -1)
}
