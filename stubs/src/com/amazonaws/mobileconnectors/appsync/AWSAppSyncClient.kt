/*
 * Stand-in for the AppSync runtime client (aws-android-sdk-appsync, not served), with only the members that the app
 * calls. It posts the generated operations as GraphQL over HTTP ({query, variables} -> {data, errors}) to the server
 * that its URL names, reads each answer through the operation's own response mapper, and reads a subscription's
 * events as the lines of a streamed response. It keeps no cache.
 */
package com.amazonaws.mobileconnectors.appsync

import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ScalarType
import com.apollographql.apollo.api.Subscription
import com.apollographql.apollo.exception.ApolloException
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@Suppress("UNCHECKED_CAST")
class AWSAppSyncClient private constructor(private val serverUrl: String) {
    private val http = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create()

    class Builder {
        private var serverUrl: String? = null
        fun serverUrl(serverUrl: String) = apply { this.serverUrl = serverUrl }
        // Only a server URL is set here, and build() fails with a NullPointerException when it is
        // missing; the real builder also takes a context, a region and auth settings.
        fun build() = AWSAppSyncClient(serverUrl!!)
    }

    fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>): GraphQLCall<T> = OperationCall(query)

    fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>): GraphQLCall<T> = OperationCall(mutation)

    fun <D : Operation.Data, T, V : Operation.Variables> subscribe(subscription: Subscription<D, T, V>): AppSyncSubscriptionCall<T> =
        SubscriptionCall(subscription)

    /** Nothing is cached here, so there is nothing to clear. */
    @Throws(ClearCacheException::class)
    fun clearCaches() {
    }

    private fun request(operation: Operation<*, *, *>): Request {
        val body = mapOf("query" to operation.queryDocument(), "variables" to operation.variables().valueMap(),
            "operationName" to operation.name().name())
        return Request.Builder().url(serverUrl).post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
    }

    private fun <D : Operation.Data, T, V : Operation.Variables> response(operation: Operation<D, T, V>, body: String): Response<T> {
        val json = gson.fromJson(body, Map::class.java) as Map<String, Any?>
        // Only each error's message is kept: its locations and custom attributes come back empty,
        // where the runtime fills them from the answer.
        val errors = (json["errors"] as List<Map<String, Any?>>?).orEmpty().map { Error(it["message"] as String?, emptyList(), emptyMap()) }
        val data = (json["data"] as Map<String, Any?>?)?.let { operation.wrapData(operation.responseFieldMapper().map(MapReader(it))) }
        return Response.builder<T>(operation).data(data).errors(errors).build()
    }

    private inner class OperationCall<D : Operation.Data, T, V : Operation.Variables>(private val operation: Operation<D, T, V>) : GraphQLCall<T> {
        override fun enqueue(callback: GraphQLCall.Callback<T>) {
            http.newCall(request(operation)).enqueue(object : Callback {
                // Both transport and parse failures arrive as a plain ApolloException here, where
                // the runtime reports them with its ApolloNetworkException and
                // ApolloParseException subclasses.
                override fun onFailure(call: Call, e: IOException) = callback.onFailure(ApolloException("Failed to execute http call", e))

                // The HTTP status is not checked, so any body is parsed, where the runtime reports
                // an unsuccessful status as an ApolloHttpException.
                override fun onResponse(call: Call, response: okhttp3.Response) {
                    val result = try {
                        response.use { response(operation, it.body!!.string()) }
                    } catch (e: Exception) {
                        return callback.onFailure(ApolloException("Failed to parse http response", e))
                    }
                    callback.onResponse(result)
                }
            })
        }
    }

    private inner class SubscriptionCall<D : Operation.Data, T, V : Operation.Variables>(private val operation: Operation<D, T, V>) :
        AppSyncSubscriptionCall<T> {
        @Volatile
        private var call: Call? = null

        override fun execute(callback: AppSyncSubscriptionCall.Callback<T>) {
            val call = http.newCall(request(operation)).also { call = it }
            thread(isDaemon = true, name = "appsync-subscription") {
                try {
                    call.execute().use {
                        val source = it.body!!.source()
                        while (true) {
                            val line = source.readUtf8Line() ?: break
                            if (line.isNotBlank()) callback.onResponse(response(operation, line))
                        }
                    }
                    if (!call.isCanceled()) callback.onCompleted()
                } catch (e: Exception) {
                    if (!call.isCanceled()) callback.onFailure(ApolloException("Subscription failed", e))
                }
            }
        }

        override fun cancel() {
            call?.cancel()
        }
    }

    /** Reads a response object (JSON parsed into maps and lists) for the generated mappers. */
    private class MapReader(private val map: Map<String, Any?>) : ResponseReader {
        private fun value(field: ResponseField) = map[field.responseName()]

        override fun readString(field: ResponseField) = value(field) as String?
        override fun readInt(field: ResponseField) = (value(field) as Number?)?.toInt()
        override fun readLong(field: ResponseField) = (value(field) as Number?)?.toLong()
        override fun readDouble(field: ResponseField) = (value(field) as Number?)?.toDouble()
        override fun readBoolean(field: ResponseField) = value(field) as Boolean?
        override fun <T> readObject(field: ResponseField, reader: ResponseReader.ObjectReader<T>): T? =
            (value(field) as Map<String, Any?>?)?.let { reader.read(MapReader(it)) }
        override fun <T> readList(field: ResponseField, reader: ResponseReader.ListReader<T>): List<T>? =
            (value(field) as List<Any?>?)?.map { reader.read(ItemReader(it)) }
        /**
         * A custom scalar comes back as the raw parsed JSON value (a String, Long, Double, map or
         * list) with no scalar type adapter applied, unlike the runtime.
         */
        override fun <T> readCustomType(field: ResponseField.CustomTypeField): T? = value(field) as T?
        override fun <T> readConditional(field: ResponseField, reader: ResponseReader.ConditionalTypeReader<T>): T? =
            (value(field) as String?)?.let { reader.read(it, this) }
    }

    private class ItemReader(private val item: Any?) : ResponseReader.ListItemReader {
        override fun readString() = item as String?
        override fun readInt() = (item as Number?)?.toInt()
        override fun readLong() = (item as Number?)?.toLong()
        override fun readDouble() = (item as Number?)?.toDouble()
        override fun readBoolean() = item as Boolean?
        override fun <T> readCustomType(scalarType: ScalarType): T? = item as T?
        override fun <T> readObject(reader: ResponseReader.ObjectReader<T>): T? = (item as Map<String, Any?>?)?.let { reader.read(MapReader(it)) }
        override fun <T> readList(reader: ResponseReader.ListReader<T>): List<T>? = (item as List<Any?>?)?.map { reader.read(ItemReader(it)) }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
