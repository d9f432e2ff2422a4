package com.elmevel.sony360ramobile.shared.analytics.cache

import com.elmevel.sony360ramobile.shared.analytics.model.BaseEvent

/**
 * The events that wait to be sent, in the order they were added, by id.
 */
class AnalyticsCache {
    /**
     * Insertion order keeps loadEvents oldest-first. An event re-added under the same id keeps its
     * first position.
     */
    private val events = LinkedHashMap<String, BaseEvent>()

    @Synchronized
    fun addEvent(event: BaseEvent) {
        events[event.id] = event
    }

    @Synchronized
    fun count(): Int = events.size

    /**
     * At most count events, oldest first.
     */
    @Synchronized
    fun loadEvents(count: Int): List<BaseEvent> = events.values.take(count)

    /** The events logged before [timestamp] (ms). */
    @Synchronized
    fun loadOlderEvents(timestamp: Long): List<BaseEvent> = events.values.filter { it.timestamp < timestamp }

    @Synchronized
    fun deleteEvents(ids: List<String>) {
        ids.forEach { events.remove(it) }
    }
}
