package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.LiveShow
import io.reactivex.Completable
import io.reactivex.Observable

/** The user's live shows (My Live), kept in memory after each load. */
interface LiveShowRepository {
    /**
     * fromCache chooses between the list kept in memory and a fresh load from the cloud.
     */
    fun all(queries: Map<String, String>? = null, fromCache: Boolean = true): Observable<List<LiveShow>>

    /** The cached show, or null. */
    fun show(id: String?): LiveShow?

    /** Loads one show from the cloud and puts it into the cache. */
    fun getOne(id: String): Observable<LiveShow>

    /** The current states of the user's shows, read from the cloud. */
    fun liveShowStates(id: String): Observable<List<LiveShow>>

    fun chatEnabled(id: String, enabled: Boolean?)

    /** Removes the show from the user's list, in the cloud and in the cache. */
    fun remove(id: String): Completable

    fun deleteAll()
}
