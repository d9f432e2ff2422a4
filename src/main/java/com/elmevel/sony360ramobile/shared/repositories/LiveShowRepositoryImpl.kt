/*
 * Caches the user's live shows in memory and keeps cloud results and local edits in step with that
 * cache; the public list has a separate cache of its own. all serves the cache once a load has
 * succeeded, and otherwise fetches "liveShows" and replaces the cache. getOne, chatEnabled and
 * remove patch single entries, and deleteAll empties the cache and clears loaded so the next all
 * goes to the cloud.
 */
package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gson needs the full generic type, which a plain List class would erase; it is built once and
 * shared by both classes in this file.
 */
private val showListType = object : TypeToken<List<LiveShow>>() {}.type

class LiveShowRepositoryImpl(private val httpClient: HttpClient) : LiveShowRepository {
    private val cache = CopyOnWriteArrayList<LiveShow>()
    private var loaded = false

    override fun all(queries: Map<String, String>?, fromCache: Boolean): Observable<List<LiveShow>> =
        if (fromCache && loaded) Observable.just(cache.toList())
        else load(queries ?: emptyMap()).map { shows ->
            // The chat state that the chat service pushed stays on the reloaded show.
            shows.forEach { show -> show.chatEnabled = cache.firstOrNull { it.id == show.id }?.chatEnabled ?: show.chatEnabled }
            // Cleared only after the chat state has been copied from the old entries, since
            // clearing first would leave nothing to copy from.
            cache.clear()
            cache.addAll(shows)
            loaded = true
            shows
        }

    private fun load(queries: Map<String, String>) =
        httpClient.get<List<LiveShow>>("liveShows", null, queries, showListType).toObservable()

    override fun show(id: String?) = cache.firstOrNull { it.id == id }

    /**
     * Replaces only a cached entry with the same id; a show that isn't cached yet is not added.
     */
    override fun getOne(id: String): Observable<LiveShow> =
        httpClient.get<LiveShow>("liveShows/$id", null, emptyMap(), LiveShow::class.java).toObservable().doOnNext { show ->
            cache.replaceAll { if (it.id == show.id) show else it }
        }

    /**
     * Ignores id and fetches the whole list without touching the cache.
     */
    override fun liveShowStates(id: String): Observable<List<LiveShow>> = load(emptyMap())

    override fun chatEnabled(id: String, enabled: Boolean?) {
        show(id)?.chatEnabled = enabled
    }

    override fun remove(id: String): Completable =
        httpClient.postCompletable("liveShows/$id/remove", null, true, emptyMap<String, String>(), emptyMap())
            .doOnComplete { cache.removeAll { it.id == id } }

    override fun deleteAll() {
        cache.clear()
        loaded = false
    }
}

class PublicLiveShowRepositoryImpl(private val httpClient: HttpClient) : PublicLiveShowRepository {
    private var cache: List<LiveShow>? = null

    override fun all(fromCache: Boolean): Observable<List<LiveShow>> =
        cache?.takeIf { fromCache }?.let { Observable.just(it) }
            ?: httpClient.get<List<LiveShow>>("publicLiveShows", null, emptyMap(), showListType).toObservable()
                .doOnNext { cache = it }
}
