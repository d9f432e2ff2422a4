/*
 * Stand-in endpoints of the cloud for the main screen: the user's live shows (My Live), removing one
 * from the list, the public live shows, and the images that the data names (a plain square in a
 * colour of the name). Data: cloud.json's "liveShows" and "publicLiveShows".
 */
package com.elmevel.stubs

import com.google.gson.JsonArray
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun CloudServer.liveShowRoutes() {
    fun shows(key: String) = data.getAsJsonArray(key) ?: JsonArray().also { data.add(key, it) }
    fun find(id: String) = shows("liveShows").firstOrNull { it.asJsonObject["id"].asString == id }

    // Image paths in the data ("images/x.png") are sent as this server's URLs.
    fun okWithImages(body: Any) = CloudServer.Response(200, gson.toJson(body).replace("\"images/", "\"${baseUrl}images/").toByteArray())

    route("GET", "/liveShows") { okWithImages(shows("liveShows")) }
    route("GET", "/liveShows/([^/]+)") { r -> find(r.groups[0])?.let { okWithImages(it) } ?: error(404, "no show ${r.groups[0]}") }
    route("GET", "/liveShows/([^/]+)/liveUsers") { r -> find(r.groups[0])?.let { ok(it.asJsonObject["liveUsers"]?.asInt ?: 0) } ?: error(404, "no show ${r.groups[0]}") }
    route("POST", "/liveShows/([^/]+)/remove") { r ->
        val show = find(r.groups[0]) ?: return@route error(404, "no show ${r.groups[0]}")
        synchronized(data) { shows("liveShows").remove(show) }
        ok()
    }
    route("GET", "/publicLiveShows") { okWithImages(shows("publicLiveShows")) }
    route("GET", "/images/(.+)") { r ->
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(r.groups[0].hashCode() or 0x404040)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        CloudServer.Response(200, ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), "image/png")
    }
}
