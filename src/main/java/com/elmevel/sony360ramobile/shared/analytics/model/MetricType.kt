/*
 * Lists the metric kinds; each constant keeps a lowercase string in type.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

enum class MetricType(val type: String) {
	Playback("playback"),
}
