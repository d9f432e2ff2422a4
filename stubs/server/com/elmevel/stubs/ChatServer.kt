/*
 * Stand-in for the app's AppSync chat API (a hosted GraphQL service, not to be had): a GraphQL server on this
 * machine's loopback, executed by graphql-java. It keeps each show's messages and live configuration in memory
 * (starting from stubs/data/chat.json), pages messages newest first with a next token, runs
 * the createMessageWithData mutation, and pushes new messages and configuration changes to subscribers: a
 * subscription's response stays open and carries one JSON result per line.
 */
package com.elmevel.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import graphql.ExecutionInput
import graphql.ExecutionResult
import graphql.GraphQL
import graphql.schema.DataFetcher
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import org.reactivestreams.Publisher
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.CopyOnWriteArrayList

class ChatServer(val port: Int = DEFAULT_PORT, dataFile: File = File("stubs/data/chat.json")) {
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val executor = Executors.newCachedThreadPool()

    /** Each show's messages, oldest first. */
    private val messages = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()
    private val configurations = ConcurrentHashMap<String, Map<String, Any?>>()
    /** The open subscriptions: each hears the events of its field whose [key] has its [value]. */
    private class Listener(val field: String, val key: String, val value: Any?, val emitter: FlowableEmitter<Map<String, Any?>>)
    private val listeners = CopyOnWriteArrayList<Listener>()
    val subscribers get() = listeners.size

    private val schema = """
        type Query {
          getLiveShowConfiguration(id: String!): LiveShowConfiguration
          readMessages(showId: String!, limit: Int, nextToken: String): MessagePage
        }
        type Mutation {
          createMessageWithData(content: String!, showId: String!, studioId: String!, username: String!, profile: String): Message
        }
        type Subscription {
          onCreateMessageShow(showId: String!): Message
          onUpdateLiveShowConfiguration(id: String!): LiveShowConfiguration
        }
        type Message { id: ID! username: String profile: String content: String showId: String studioId: String timestamp: Int }
        type MessagePage { items: [Message] nextToken: String }
        type LiveShowConfiguration {
          id: String chatEnabled: Boolean liveUserCountEnabled: Boolean liveUserCountVisible: Boolean
          liveUserCountInterval: Int streamStatus: String
        }
    """

    private val graphQL: GraphQL = RuntimeWiring.newRuntimeWiring()
        .type("Query") {
            it.dataFetcher("getLiveShowConfiguration", DataFetcher { e -> configurations[e.getArgument("id")] })
                .dataFetcher("readMessages", DataFetcher { e ->
                    page(e.getArgument("showId"), e.getArgument<Int?>("limit") ?: DEFAULT_LIMIT, e.getArgument("nextToken"))
                })
        }
        .type("Mutation") { it.dataFetcher("createMessageWithData", DataFetcher { e -> create(e.arguments) }) }
        .type("Subscription") {
            it.dataFetcher("onCreateMessageShow", DataFetcher { e -> stream("onCreateMessageShow", "showId", e.getArgument("showId")) })
                .dataFetcher("onUpdateLiveShowConfiguration", DataFetcher { e -> stream("onUpdateLiveShowConfiguration", "id", e.getArgument("id")) })
        }
        .build()
        .let { GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(SchemaParser().parse(schema), it)).build() }

    init {
        if (dataFile.exists()) {
            val data = JsonParser.parseString(dataFile.readText()).asJsonObject
            data.getAsJsonObject("configurations")?.entrySet()?.forEach { (id, config) ->
                @Suppress("UNCHECKED_CAST")
                configurations[id] = gson.fromJson(config, Map::class.java) as Map<String, Any?> + ("id" to id)
            }
            data.getAsJsonObject("messages")?.entrySet()?.forEach { (showId, list) ->
                @Suppress("UNCHECKED_CAST")
                val loaded = list.asJsonArray.map { gson.fromJson(it, Map::class.java) as Map<String, Any?> + mapOf("id" to UUID.randomUUID().toString(), "showId" to showId) }
                messages[showId] = java.util.Collections.synchronizedList(loaded.toMutableList())
            }
        }
    }

    /** Changes a show's configuration (as the studio does) and pushes it to the show's subscribers. */
    fun configure(showId: String, vararg changes: Pair<String, Any?>) {
        val config = (configurations[showId] ?: mapOf("id" to showId)) + changes
        configurations[showId] = config
        publish("onUpdateLiveShowConfiguration", config)
    }

    /** Newest first; the token is the index (oldest first) where the next, older page ends. */
    private fun page(showId: String, limit: Int, nextToken: String?): Map<String, Any?> {
        val all = messages[showId]?.let { synchronized(it) { it.toList() } }.orEmpty()
        val end = nextToken?.toInt() ?: all.size
        val start = maxOf(0, end - limit)
        return mapOf("items" to all.subList(start, end).reversed(), "nextToken" to if (start > 0) start.toString() else null)
    }

    private fun create(arguments: Map<String, Any?>): Map<String, Any?> {
        val message = arguments + mapOf("id" to UUID.randomUUID().toString(), "timestamp" to (System.currentTimeMillis() / 1000).toInt())
        val list = messages.getOrPut(message["showId"] as String) { java.util.Collections.synchronizedList(ArrayList()) }
        list.add(message)
        publish("onCreateMessageShow", message)
        return message
    }

    private fun stream(field: String, key: String, value: Any?): Publisher<Map<String, Any?>> = Flowable.create({ emitter ->
        val listener = Listener(field, key, value, emitter.serialize())
        listeners.add(listener)
        emitter.setCancellable { listeners.remove(listener) }
    }, BackpressureStrategy.BUFFER)

    private fun publish(field: String, event: Map<String, Any?>) =
        listeners.filter { it.field == field && event[it.key] == it.value }.forEach { it.emitter.onNext(event) }

    fun start(): ChatServer {
        server.executor = executor
        server.createContext("/graphql") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() {
        listeners.forEach { it.emitter.onComplete() }
        server.stop(0)
        executor.shutdownNow()
    }

    /**
     * Runs every request without reading its headers, so no API key or token is checked, unlike
     * AWS AppSync, which refuses requests lacking valid authorization for the API.
     */
    private fun handle(exchange: HttpExchange) {
        val body = JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject
        @Suppress("UNCHECKED_CAST")
        val variables = gson.fromJson(body["variables"] ?: JsonObject(), Map::class.java) as Map<String, Any?>
        val result = graphQL.execute(ExecutionInput.newExecutionInput().query(body["query"].asString).variables(variables).build())
        exchange.responseHeaders.add("Content-Type", "application/json")
        val data = result.getData<Any?>()
        if (data !is Publisher<*>) {
            val bytes = gson.toJson(result.toSpecification()).toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            return
        }
        // A subscription: one line per event until the client goes away or the server stops.
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody
        out.flush()
        @Suppress("UNCHECKED_CAST")
        runCatching {
            Flowable.fromPublisher(data as Publisher<ExecutionResult>).blockingForEach {
                out.write((gson.toJson(it.toSpecification()) + "\n").toByteArray())
                out.flush()
            }
        }
    }

    companion object {
        /** The port that the app's setting (res/values/config.xml, chat_server_url) names. */
        const val DEFAULT_PORT = 18500
        const val DEFAULT_LIMIT = 20
    }
}
