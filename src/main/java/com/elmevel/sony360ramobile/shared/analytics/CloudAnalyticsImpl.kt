/*
 * Turns each analytics call into an event object, enriches it off the caller's thread and stores
 * it in a local cache, while a timer separately asks the sender to upload what has built up. Every
 * log method stamps its event with the current time, host info, time zone id and region, then
 * pushes it onto a subject. A subscription on the single-thread scheduler fills in session, user
 * and studio fields, using the signed-in user's data when there is one, and adds the result to the
 * cache. Separately, a ten-second interval triggers a send pass, but only while the network
 * provider reports it is enabled.
 */
package com.elmevel.sony360ramobile.shared.analytics

import android.content.Context

import com.elmevel.sony360ramobile.shared.TimeZoneLoader
import com.elmevel.sony360ramobile.shared.analytics.cache.AnalyticsCache
import com.elmevel.sony360ramobile.shared.analytics.model.AppScreen
import com.elmevel.sony360ramobile.shared.analytics.model.AppStartEvent
import com.elmevel.sony360ramobile.shared.analytics.model.AppStartSource
import com.elmevel.sony360ramobile.shared.analytics.model.AppStateEvent
import com.elmevel.sony360ramobile.shared.analytics.model.BaseEvent
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackAnalyticsEventInfo
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackMetricsEvent
import com.elmevel.sony360ramobile.shared.analytics.model.QRCodeEvent
import com.elmevel.sony360ramobile.shared.analytics.model.QRCodeSource
import com.elmevel.sony360ramobile.shared.analytics.model.ScreenShowEvent
import com.elmevel.sony360ramobile.shared.analytics.model.SignInEvent
import com.elmevel.sony360ramobile.shared.analytics.model.SignInSource
import com.elmevel.sony360ramobile.shared.analytics.model.SignUpEvent
import com.elmevel.sony360ramobile.shared.analytics.model.SwitchStudioEvent
import com.elmevel.sony360ramobile.shared.host.Host
import com.elmevel.sony360ramobile.shared.host.HostInfoProvider
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.utils.GlobalStudioInfoStorage

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit

class CloudAnalyticsImpl(
        private val eventSender: EventSender,
        private val analyticsCache: AnalyticsCache,
        private val hostInfoProvider: HostInfoProvider,
        private val timeZoneLoader: TimeZoneLoader,
        private val networkInfoProvider: NetworkInfoProvider,
        private val userAccountRepository: UserAccountRepository,
        context: Context
) : BaseCloudAnalytics {
    /**
     * A PublishSubject drops items that arrive before it has a subscriber, so the pipeline built
     * in init must exist first; Kotlin runs init before any method can be called.
     */
    private val sendingSubject = PublishSubject.create<BaseEvent>()
    /**
     * One random id per instance, stamped on every event in both enrichment branches.
     */
    private val analyticsSessionId = UUID.randomUUID().toString()
    /**
     * Holds only the send-timer subscription.
     */
    private var sendingDisposable = CompositeDisposable()
    /**
     * RxJava's single() is one shared thread, so timer ticks, event enrichment and EventSender's
     * drain passes all run one at a time on it.
     */
    private val scheduler = Schedulers.single()
    /**
     * Held weakly so this object does not keep the Context alive; once it is gone, region lookups
     * receive null and the stored studio id falls back to the default.
     */
    private val contextWeakReference = WeakReference<Context>(context)

    private fun defaultId() = GlobalStudioInfoStorage.defaultId()
    /**
     * A stored -1 counts as no id, and a missing Context also gives null; for example, a stored 42
     * becomes 42L.
     */
    private fun storedStudioId() = contextWeakReference.get()?.let { GlobalStudioInfoStorage.getGlobalId(it) }?.takeIf { it != -1 }?.toLong()
    private fun globalStudioId() = storedStudioId() ?: defaultId()

    init {
        // Fires once at subscription and then every 10 seconds; each tick only requests a send
        // pass and does not wait for it to finish.
        sendingDisposable.add(
                Observable.interval(0, 10, TimeUnit.SECONDS)
                        .observeOn(scheduler)
                        .subscribeOn(scheduler)
                        .subscribe({
                            println("EventSender - trigger sending logic")
                            if (networkInfoProvider.isEnabled()) {
                                eventSender.sendEvents()
                            }
                        }, Throwable::printStackTrace))

        sendingSubject.filter { isEventSupported(it) }
                .observeOn(scheduler)
                .subscribeOn(scheduler)
                .flatMap { eventToSave ->
                    if (userAccountRepository.hasUser()) {
                        // The current user's fields are written onto the same event object in
                        // place.
                        userAccountRepository.getFirst().map { user ->
                            eventToSave.apply {
                                username = user.userName ?: user.email
                                // Keeps a studio id the event already carries, such as the
                                // playback one; otherwise the user's active studio, then the
                                // global id. Example: no preset id and no active studio gives the
                                // stored id, or the default.
                                studioId = studioId ?: user.activeStudio?.id ?: globalStudioId()
                                sessionId = analyticsSessionId
                                userId = user.userId
                            }
                        }.toObservable()
                    } else {
                        // Without a user only session and studio are set; the studio is always the
                        // global id, replacing any id the event already had.
                        eventToSave.apply {
                            sessionId = analyticsSessionId
                            studioId = globalStudioId()
                        }.let { Observable.just(it) }
                    }
                }
                .subscribe({
                    // Events wait in the cache until an EventSender pass loads, deletes and
                    // uploads them.
                    analyticsCache.addEvent(it)
                }, Throwable::printStackTrace)
    }

    private fun getHostInfo(): Host = hostInfoProvider.hostInfo()

    override fun logAppLaunchEvent(firstLaunch: Boolean, source: AppStartSource) {
        // The event is built on the calling thread with wall-clock milliseconds; user, session and
        // studio fields are added later by the init pipeline.
        sendingSubject.onNext(
                AppStartEvent(
                        source,
                        firstLaunch,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    override fun logSignInEvent(success: Boolean, source: SignInSource) {
        sendingSubject.onNext(
                SignInEvent(
                        success, source,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    override fun logSignUpEvent(success: Boolean, source: SignInSource) {
        sendingSubject.onNext(
                SignUpEvent(
                        success,
                        source,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    override fun logScreenShown(appScreen: AppScreen) {
        sendingSubject.onNext(
                ScreenShowEvent(
                        appScreen,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    override fun logAppState(appState: EventStatus.AppState) {
        println("=========app logging=========, event : ${appState.name}")
        sendingSubject.onNext(
                AppStateEvent(
                        appState,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    override fun logPlaybackEvent(eventInfo: PlaybackAnalyticsEventInfo) {
        println("prepare_event : saving event ${eventInfo.playbackState.name}")
        sendingSubject.onNext(
                PlaybackMetricsEvent(
                        eventInfo,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get()),
                        eventInfo.duration
                ).apply {
                    // The signed-in branch keeps this id, while the no-user branch replaces it
                    // with the global id.
                    studioId = eventInfo.studioId?.toLong()
                }
        )
    }

    override fun logQRScanEvent(qrCodeSource: QRCodeSource, shareableId: String?, studioId: Long?) {
        sendingSubject.onNext(
                QRCodeEvent(
                        qrCodeSource, shareableId, studioId,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    override fun logSwitchStudioEvent(studioId: Long) {
        sendingSubject.onNext(
                SwitchStudioEvent(
                        studioId,
                        System.currentTimeMillis(),
                        getHostInfo(),
                        timeZoneLoader.timezoneId(),
                        timeZoneLoader.region(contextWeakReference.get())
                )
        )
    }

    // Every event is collected at the moment.
    private fun isEventSupported(event: BaseEvent) = true
}
