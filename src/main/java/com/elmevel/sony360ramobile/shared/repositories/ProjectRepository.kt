package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.Project
import io.reactivex.Completable
import io.reactivex.Observable

/** The projects that the logged-in user may play. */
interface ProjectRepository {

    /** The projects, from the cache when it holds them and [fromCache], else a page from the cloud. */
    fun all(page: Page = Page(), fromCache: Boolean = true): Observable<List<Project>>

    /**
     * Forgets the cached projects, so the next all() loads from the cloud.
     */
    fun deleteAll(): Completable
}
