package com.elmevel.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonParser

/**
 * The metrics endpoint: keeps every event it receives in data["metrics"].
 */
fun CloudServer.analyticsRoutes() {
    route("POST", "/metrics") { request ->
        val events = JsonParser.parseString(request.body).asJsonArray
        synchronized(data) {
            (data.getAsJsonArray("metrics") ?: JsonArray().also { data.add("metrics", it) }).addAll(events)
        }
        ok(emptyList<Any>())
    }
}
