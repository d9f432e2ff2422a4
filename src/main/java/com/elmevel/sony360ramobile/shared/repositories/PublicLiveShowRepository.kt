package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.LiveShow
import io.reactivex.Observable

/** The live shows that everyone sees (Home). */
interface PublicLiveShowRepository {
    /**
     * With fromCache, the last loaded list is reused once one exists.
     */
    fun all(fromCache: Boolean = true): Observable<List<LiveShow>>
}
