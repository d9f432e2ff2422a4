/*
 * Drains the analytics cache in batches and uploads them, putting chunks back into the cache when
 * sending fails. Each sendEvents call queues a pass that carries the batch size and an age limit;
 * passes run in order on the shared single-thread scheduler, each first collecting chunks and then
 * sending them one after another.
 */
package com.elmevel.sony360ramobile.shared.analytics

import android.util.Log

import com.elmevel.sony360ramobile.analytics.MetricsService
import com.elmevel.sony360ramobile.shared.analytics.cache.AnalyticsCache
import com.elmevel.sony360ramobile.shared.analytics.model.BaseEvent

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class EventSender(private val metricService: MetricsService,
                               private val analyticsCache: AnalyticsCache) {
    private val scheduler = Schedulers.single()

    private val batchSize: Int
        get() = 5

    private val batchTime: Long
        get() = 300

    private val sendSubject = PublishSubject.create<Pair<Int, Long>>().toSerialized()

    init {
        sendSubject
                .observeOn(scheduler)
                .concatMap { params ->
                    Single.fromCallable {
                        val events = mutableListOf<List<BaseEvent>>()
                        // Deleting each chunk right after loading it lowers the count so the loop
                        // ends; with 12 cached and a size of 5, two chunks of 5 are taken and 2
                        // remain.
                        while (analyticsCache.count() >= params.first) {
                            val eventsChunk = analyticsCache.loadEvents(params.first)
                            events.add(eventsChunk)
                            analyticsCache.deleteEvents(eventsChunk.map { it.id })
                        }

                        // The age limit is in seconds, so 300 gives a cutoff 300000 ms ago;
                        // leftover events older than that go as one final chunk, which may be
                        // short.
                        analyticsCache.loadOlderEvents(System.currentTimeMillis() - params.second * 1000).takeIf { it.isNotEmpty() }?.apply {
                            events.add(this)
                            analyticsCache.deleteEvents(this.map { it.id })
                        }
                        events
                    }.map { eventsChunkList ->
                        eventsChunkList.map { eventsChunk ->
                            metricService.sendEvent(eventsChunk)
                                    .onErrorReturnItem(eventsChunk)
                                    .toObservable()
                        }
                    }.toObservable()
                            .concatMap {
                                // A failed send emits its whole chunk; any non-empty list that
                                // comes out is logged, and every list is added back to the cache
                                // for a later pass.
                                Observable.concat(it).doOnNext { it.takeIf { it.isNotEmpty() }?.run { Log.i("EVENT_SEND", "Error. Return events back to cache. count: ${it.size}") } }
                                        ?.doOnNext { it.forEach { analyticsCache.addEvent(it) } }
                            }
                }
                .repeat()
                .subscribe({
                    println("EventSender - events sent")
                }, {

                })
    }

    /**
     * Requests a drain pass using the current batch size and age limit. Passes are queued, not
     * dropped, and run one at a time on the scheduler, whatever thread calls this.
     */
    fun sendEvents() {
        sendSubject.onNext(Pair(batchSize, batchTime))
    }
}
