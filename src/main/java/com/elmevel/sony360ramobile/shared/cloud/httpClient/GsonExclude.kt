package com.elmevel.sony360ramobile.shared.cloud.httpClient

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/** A field that the app keeps for itself and never sends to or reads from the cloud. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GsonExclude

/** Gson's strategy that skips the fields marked [GsonExclude]. */
object GsonExcludeStrategy : ExclusionStrategy {
    /**
     * Works only where Gson is built with this strategy. A plain Gson() still handles the field.
     */
    override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(GsonExclude::class.java) != null
    override fun shouldSkipClass(clazz: Class<*>) = false
}
