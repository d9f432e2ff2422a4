package com.elmevel.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonParser

/**
 * The metrics endpoint keeps every event it receives in data["metrics"]; shared content is looked up
 * by its share token in data["sharedContent"].
 */
fun CloudServer.analyticsRoutes() {
    route("POST", "/metrics") { request ->
        val events = JsonParser.parseString(request.body).asJsonArray
        synchronized(data) {
            (data.getAsJsonArray("metrics") ?: JsonArray().also { data.add("metrics", it) }).addAll(events)
        }
        ok(emptyList<Any>())
    }
    route("GET", "/shared-content/([^/]+)") { request ->
        data.getAsJsonObject("sharedContent")?.get(request.groups[0])?.let { ok(it) } ?: error(404, "no shared content")
    }
}
