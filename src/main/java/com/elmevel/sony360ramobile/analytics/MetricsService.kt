package com.elmevel.sony360ramobile.analytics

import com.elmevel.sony360ramobile.shared.analytics.model.BaseEvent

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The cloud's metrics endpoint. The answer lists the events of the batch that were not taken,
 * none when all were.
 */
@JvmSuppressWildcards
interface MetricsService {
    @POST("metrics")
    fun sendEvent(@Body events: List<BaseEvent>): Single<List<BaseEvent>>
}
