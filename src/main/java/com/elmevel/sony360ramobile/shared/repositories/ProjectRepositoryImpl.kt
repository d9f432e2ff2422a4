/*
 * Caches only the most recently fetched page. A cache hit returns that list whatever page is asked
 * for, and deleteAll drops it so the next call fetches again.
 */
package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.Project
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Observable

/** Keeps the last loaded projects in memory; the cloud's "projects" gives them page by page. */
class ProjectRepositoryImpl(private val httpClient: HttpClient) : ProjectRepository {

    @Volatile
    private var cache: List<Project>? = null

    override fun all(page: Page, fromCache: Boolean): Observable<List<Project>> {
        // Read once, so a concurrent deleteAll between the null check and the return can't hand
        // out null.
        val cached = cache
        if (fromCache && cached != null) return Observable.just(cached)
        return httpClient.get<List<Project>>("projects", queries = mapOf("page" to "${page.page}", "size" to "${page.size}"),
            type = object : TypeToken<List<Project>>() {}.type)
            .doOnSuccess { cache = it }
            .toObservable()
    }

    override fun deleteAll(): Completable = Completable.fromAction { cache = null }
}
