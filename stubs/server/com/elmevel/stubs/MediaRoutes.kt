/*
 * Stand-in endpoints of the cloud for media: pre-signed urls of media files ("media/presigned", refused
 * to an account logged in on more devices than its "hostLimit") and
 * the files behind them ("media/files/ID.wav?signature=..."), which answer only to a signature that
 * this server gave out for that file. The audio is made here: a short WAV tone per file, as long and
 * as high as cloud.json's "mediaFiles" entry says (id, seconds, hz).
 */
package com.elmevel.stubs

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.UUID
import kotlin.math.PI
import kotlin.math.sin

fun CloudServer.mediaRoutes() {
    val signatures = java.util.concurrent.ConcurrentHashMap<String, String>()
    fun file(id: String) = data.getAsJsonArray("mediaFiles")?.map { it.asJsonObject }?.firstOrNull { it["id"].asString == id }

    route("POST", "/media/presigned") { r ->
        // An account logged in on more devices (access tokens) than its "hostLimit" gets no urls.
        val email = data.getAsJsonObject("tokens")?.get(r.header("Authorization")?.substringAfter(" ") ?: "")?.asString
        val limit = data.getAsJsonArray("users")?.map { it.asJsonObject }?.firstOrNull { it["email"]?.asString == email }?.get("hostLimit")?.asInt
        if (limit != null && data.getAsJsonObject("tokens").entrySet().count { it.value.asString == email } > limit) return@route CloudServer.Response(403,
            gson.toJson(mapOf("message" to "device limit reached", "errorType" to "HostLimitExceeded")).toByteArray())
        val ids = r.json().getAsJsonArray("fileIds").map { it.asString }
        ok(ids.filter { file(it) != null }.map { id ->
            val signature = UUID.randomUUID().toString()
            signatures[signature] = id
            mapOf("fileId" to id, "url" to "${baseUrl}media/files/$id.wav?signature=$signature")
        })
    }
    route("GET", "/media/files/(.+)\\.wav") { r ->
        val id = r.groups[0]
        val entry = file(id)
        when {
            entry == null -> error(404, "no file $id")
            signatures[r.query["signature"]] != id -> error(403, "not signed")
            else -> CloudServer.Response(200, wav(entry["seconds"].asDouble, entry["hz"].asDouble), "audio/wav")
        }
    }
}

/** 16-bit mono PCM at 8 kHz: a sine tone of [hz] lasting [seconds]. */
private fun wav(seconds: Double, hz: Double): ByteArray {
    val rate = 8000
    val samples = (seconds * rate).toInt()
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).apply {
        fun le32(v: Int) = writeInt(Integer.reverseBytes(v))
        fun le16(v: Int) = writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
        writeBytes("RIFF"); le32(36 + samples * 2); writeBytes("WAVEfmt ")
        le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
        writeBytes("data"); le32(samples * 2)
        for (i in 0 until samples) le16((sin(2 * PI * hz * i / rate) * 8000).toInt())
    }
    return bytes.toByteArray()
}
