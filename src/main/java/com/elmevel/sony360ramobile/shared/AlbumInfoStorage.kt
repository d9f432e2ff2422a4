/*
 * Saves and loads one string set of visited album ids in private shared preferences.
 */
package com.elmevel.sony360ramobile.shared

import android.content.Context

/** Keeps the ids of the albums that the user has opened. */
object AlbumInfoStorage {
    private const val PREFS = "album_info"
    private const val VISITED = "visited"

    /**
     * Stores a copy of the caller's set, so later changes to it are not saved; apply writes
     * asynchronously.
     */
    fun storeAlbumsVisited(context: Context, visited: Set<String>) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(VISITED, HashSet(visited)).apply()

    /**
     * Returns a new mutable copy, empty when nothing was saved.
     */
    fun albumsVisited(context: Context): MutableSet<String> =
        HashSet(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(VISITED, emptySet()) ?: emptySet())
}
