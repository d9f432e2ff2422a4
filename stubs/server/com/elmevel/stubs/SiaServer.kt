/*
 * Stand-in for the immersive audio (SIA) download server (no published server exists for it): a small
 * HTTP server on this machine's loopback serving the coefficient and device-parameter files of
 * stubs/data/sia by name (GET /NAME), the one-time URLs that an Open URL names. Any other name is refused (404).
 */
package com.elmevel.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class SiaServer(val port: Int = DEFAULT_PORT, private val folder: File = File("stubs/data/sia")) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): SiaServer {
        server.createContext("/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/")
            val file = File(folder, name).takeIf { exchange.requestMethod == "GET" && name.matches(NAME) && it.isFile }
            val bytes = file?.readBytes() ?: "unknown file $name".toByteArray()
            exchange.responseHeaders.add("Content-Type", if (file != null) "application/octet-stream" else "text/plain")
            exchange.sendResponseHeaders(if (file != null) 200 else 404, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    companion object {
        /** The port that the app's setting (res/values/config.xml, sia_download_server_url) names. */
        const val DEFAULT_PORT = 18490
        private val NAME = Regex("[A-Za-z0-9._-]+")
    }
}
