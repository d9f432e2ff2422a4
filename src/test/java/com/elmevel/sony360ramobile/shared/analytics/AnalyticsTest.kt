/*
 * Checks the analytics path end to end. Logged playback events land in AnalyticsCache, and an
 * EventSender pass posts them to the cloud's metrics and empties the cache. With the cloud
 * stopped, a pass leaves them cached. Timing is controlled through RxJava's shared single-thread
 * scheduler.
 */
package com.elmevel.sony360ramobile.shared.analytics

import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.analytics.AppAnalytics
import com.elmevel.sony360ramobile.shared.analytics.cache.AnalyticsCache
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.PlaybackType
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackAnalyticsEventInfo
import com.elmevel.sony360ramobile.shared.host.HostInfoProvider
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    /**
     * Polls every 20 ms for up to 5 s and returns silently on timeout, so the assertions after it
     * are what report a failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun sentEventsReachTheMetricsStoreAndLeaveTheCache_failedOnesStayCached() {
        val cloud = AppHost().cloud
        val analytics = get(AppAnalytics::class.java)
        val cache = get(AnalyticsCache::class.java)
        val sender = get(EventSender::class.java)
        fun logBatch() = repeat(5) { analytics.logPlaybackEvent(PlaybackAnalyticsEventInfo(PlaybackType.START, "media-$it", 1, 2)) }
        // Waits for the passes asked for so far: they run one by one on the sender's scheduler.
        fun afterSendersPasses() = Completable.fromAction {}.subscribeOn(Schedulers.single()).blockingAwait()

        logBatch()
        waitFor { cache.count() == 5 }
        // While the sender's scheduler is busy, a pass asked for on this thread waits its turn there.
        val busy = CountDownLatch(1)
        // Occupies the one thread of Schedulers.single() until the latch opens, so the assertion
        // below sees all five events still cached.
        Schedulers.single().scheduleDirect { busy.await() }
        sender.sendEvents()
        assertEquals(5, cache.count())
        busy.countDown()
        afterSendersPasses()
        val metrics = cloud.data.getAsJsonArray("metrics")
        assertEquals(5, metrics.size())
        // The first stored metric is media-0, the first event logged, so order is kept from cache
        // to cloud.
        assertEquals(listOf("START", "media-0"), metrics[0].asJsonObject.let {
            listOf(it.getAsJsonObject("details")["status"].asString, it["mediaId"].asString)
        })
        assertEquals(0, cache.count())

        // With the server stopped, the pass's request fails. metrics is still the same array
        // object as before, so its unchanged size shows nothing new arrived.
        cloud.stop()
        logBatch()
        waitFor { cache.count() == 5 }
        sender.sendEvents()
        afterSendersPasses()
        assertEquals(5, cache.count())
        assertEquals(5, metrics.size())
    }
}
