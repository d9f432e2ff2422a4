/*
 * Lists states from LOAD to END; each constant keeps an uppercase string in typeState.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

enum class MetricTypeState(val typeState: String) {
	Load("LOAD"),
	Start("START"),
	Pause("PAUSE"),
	Resume("RESUME"),
	End("END"),
}
