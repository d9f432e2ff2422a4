/*
 * Polls one show's live-user count at a time. start stops any earlier poll, then fetches at once
 * and again every interval on the io scheduler, and each count goes into a BehaviorSubject that
 * replays the latest value to new subscribers.
 */
package com.elmevel.sony360ramobile.shared.utils

import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/** Polls the cloud for the number of users watching a live show, every interval seconds, until stopped. */
class LiveShowStatController(private val httpClient: HttpClient) {
    private val liveUsersSubject = BehaviorSubject.create<Int>()
    private var polling: Disposable? = null

    fun liveUsers(): Observable<Int> = liveUsersSubject

    fun start(showId: String, intervalSeconds: Int) {
        stop()
        // Intervals below 1 become 1 second; a failed request ends the poll until start is called
        // again.
        polling = Observable.interval(0, intervalSeconds.coerceAtLeast(1).toLong(), TimeUnit.SECONDS, Schedulers.io())
            .concatMapSingle { httpClient.get<Int>("liveShows/$showId/liveUsers", null, emptyMap(), Int::class.javaObjectType) }
            .subscribe({ liveUsersSubject.onNext(it) }, { it.printStackTrace() })
    }

    fun stop() {
        polling?.dispose()
        polling = null
    }
}
