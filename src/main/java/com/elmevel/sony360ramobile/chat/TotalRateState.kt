/*
 * Wraps one mutable map from string keys to their RateInfo counters.
 */
package com.elmevel.sony360ramobile.chat

data class TotalRateState(
        val totalState: MutableMap<String, RateInfo> = mutableMapOf()
)
