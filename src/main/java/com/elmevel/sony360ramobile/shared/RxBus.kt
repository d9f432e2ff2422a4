package com.elmevel.sony360ramobile.shared

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class RxBus {
    /**
     * Serialized so send may be called from several threads without breaking the subject's
     * sequential contract.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    /**
     * @return stream of all events sent to the bus
     */
    fun getEvents(): Observable<Any> = bus

    /**
     * Subscribers only receive events sent after they subscribe; earlier events are not replayed.
     */
    fun send(event: Any) = bus.onNext(event)
}
