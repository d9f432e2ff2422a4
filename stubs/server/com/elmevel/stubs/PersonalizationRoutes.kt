/*
 * Stand-in endpoints of the cloud for the personal HRTF: each logged-in user's manifest (the audio
 * library's metafile text) and the HRTF file uploaded with it, kept in the data ("personalization",
 * by email: "manifest", and "hrtf" with the file's name and Base64 content).
 */
package com.elmevel.stubs

import com.google.gson.JsonObject
import java.util.Base64

fun CloudServer.personalizationRoutes() {
    fun authorized(r: CloudServer.Request, block: (JsonObject) -> CloudServer.Response): CloudServer.Response {
        val email = data.getAsJsonObject("tokens")?.get(r.header("Authorization")?.substringAfter(" ") ?: "")?.asString
            ?: return error(401, "no valid access token")
        return synchronized(data) {
            val all = data.getAsJsonObject("personalization") ?: JsonObject().also { data.add("personalization", it) }
            block(all.getAsJsonObject(email) ?: JsonObject().also { all.add(email, it) })
        }
    }

    route("GET", "/personalization/manifest") { r ->
        authorized(r) { ok(mapOf("manifestMetadata" to it["manifest"]?.asString)) }
    }
    route("POST", "/personalization/manifest") { r ->
        authorized(r) { it.add("manifest", r.json()["manifestMetadata"]); ok() }
    }
    route("POST", "/personalization/hrtf") { r ->
        authorized(r) { user ->
            // One multipart/form-data part, "file": its headers end at the first blank line, its
            // content at the closing boundary.
            val boundary = r.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            val text = String(r.bytes, Charsets.ISO_8859_1)
            val start = text.indexOf("\r\n\r\n")
            val end = text.lastIndexOf("\r\n--$boundary")
            if (boundary.isNullOrEmpty() || start < 0 || end < start) return@authorized error(400, "a multipart file is required")
            user.add("hrtf", JsonObject().apply {
                addProperty("name", Regex("filename=\"([^\"]*)\"").find(text.substring(0, start))?.groupValues?.get(1))
                addProperty("content", Base64.getEncoder().encodeToString(r.bytes.copyOfRange(start + 4, end)))
            })
            ok()
        }
    }
}
