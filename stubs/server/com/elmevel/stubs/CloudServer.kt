/*
 * Stand-in for the app's cloud REST API (no published server exists for it): a small HTTP server on
 * this machine's loopback, keeping its state in memory, loaded from stubs/data/cloud.json. Each part
 * of the app adds its endpoints in its own file as an extension installer, listed in start().
 */
package com.elmevel.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class CloudServer(val port: Int = DEFAULT_PORT, dataFile: File = File("stubs/data/cloud.json")) {

    class Request(val method: String, val path: String, val groups: List<String>, val query: Map<String, String>,
                  val headers: Map<String, String>, val bytes: ByteArray) {
        val body get() = String(bytes)
        fun json(): JsonObject = JsonParser.parseString(body).asJsonObject
        fun header(name: String) = headers[name.lowercase()]
    }

    class Response(val code: Int, val bytes: ByteArray, val contentType: String = "application/json")

    private class Route(val method: String, val path: Regex, val handler: (Request) -> Response)

    private val routes = ArrayList<Route>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val gson = Gson()
    /** The server's data, changed in place by what the app does. */
    val data: JsonObject = if (dataFile.exists()) JsonParser.parseString(dataFile.readText()).asJsonObject else JsonObject()
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun route(method: String, path: String, handler: (Request) -> Response) {
        routes.add(Route(method, Regex(path), handler))
    }

    fun ok(body: Any? = null) = Response(200, (if (body != null) gson.toJson(body) else "{}").toByteArray())
    fun error(code: Int, message: String) = Response(code, gson.toJson(mapOf("message" to message)).toByteArray())

    fun start(): CloudServer {
        accountRoutes()
        analyticsRoutes()
        liveShowRoutes()
        personalizationRoutes()
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery?.split("&")?.filter { it.contains("=") }?.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        } ?: emptyMap()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = exchange.requestBody.readBytes()
        val response = try {
            routes.firstNotNullOfOrNull { route ->
                route.path.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let {
                    route.handler(Request(exchange.requestMethod, path, it.groupValues.drop(1), query, headers, body))
                }
            } ?: error(404, "no route for ${exchange.requestMethod} $path")
        } catch (e: Exception) {
            e.printStackTrace()
            error(500, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.code, if (response.bytes.isEmpty()) -1 else response.bytes.size.toLong())
        exchange.responseBody.use { it.write(response.bytes) }
    }

    companion object {
        /** The port that the app's setting (res/values/config.xml, cloud_base_url) names. */
        const val DEFAULT_PORT = 18480
    }
}
