/*
 * Optional status, source and param strings attached to an event; each defaults to null.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

data class MetricsEventDetails(
	val status: String? = null,
	val source: String? = null,
	val param: String? = null,
)
