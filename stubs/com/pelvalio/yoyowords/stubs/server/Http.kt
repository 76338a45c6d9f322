// REPLACEMENT API SERVER (stubs): the tiny router, request/response helpers and error bodies (ApiErrorBody).
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.network.ApiErrorBody
import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

/** Wire format shared with the app: the same DTO classes, encoded with every field present. */
internal val wire = Json { ignoreUnknownKeys = true; isLenient = true; encodeDefaults = true }

/** An answer in the app's error form ([ApiErrorBody]); thrown by handlers, written by the dispatcher. */
internal class ApiError(val status: Int, val code: String, override val message: String) : RuntimeException(message)

internal fun bad(message: String, code: String = "VALIDATION_FAILED") = ApiError(400, code, message)
internal fun notFound(code: String, message: String) = ApiError(404, code, message)

/** One route of the tiny router; `{name}` segments capture path parameters. */
internal class Route(
    val method: String,
    val parts: List<String>,
    val open: Boolean,
    val stream: Boolean,
    val handler: (Call) -> Unit,
) {
    fun match(method: String, segments: List<String>): Map<String, String>? {
        if (method != this.method || segments.size != parts.size) return null
        val params = mutableMapOf<String, String>()
        for ((p, s) in parts.zip(segments)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }
}

/** One request: path/query parameters, body, the signed-in account, and the ways to answer. */
internal class Call(
    val exchange: HttpExchange,
    val params: Map<String, String>,
    val bytes: ByteArray,
) {
    var user: Account? = null
    val me: Account get() = user!!
    val body: String get() = String(bytes, UTF_8)

    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { kv -> decode(kv.substringBefore('=')) to decode(kv.substringAfter('=', "")) }

    fun param(name: String): String = params.getValue(name)

    fun intQuery(name: String, default: Int? = null): Int =
        query[name]?.toIntOrNull() ?: default ?: throw bad("参数 $name 无效")

    fun <T> read(serializer: KSerializer<T>): T =
        try { wire.decodeFromString(serializer, body) } catch (e: Exception) { throw bad("请求体格式错误") }

    fun readObject(): JsonObject = read(JsonObject.serializer())

    fun <T> send(serializer: KSerializer<T>, value: T, status: Int = 200) =
        sendBytes(status, wire.encodeToString(serializer, value).toByteArray(UTF_8), "application/json; charset=utf-8")

    fun sendBytes(status: Int, data: ByteArray, contentType: String) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (data.isEmpty()) -1 else data.size.toLong())
        if (data.isNotEmpty()) exchange.responseBody.use { it.write(data) } else exchange.close()
    }

    fun noContent() {
        exchange.sendResponseHeaders(204, -1)
        exchange.close()
    }

    fun fail(error: ApiError) = send(ApiErrorBody.serializer(), ApiErrorBody(error.code, error.message), error.status)

    /** Server-sent events: one `data: <json>` frame per event, a blank line after each. */
    fun sse(block: (emit: (JsonObject) -> Unit) -> Unit) {
        exchange.responseHeaders.set("Content-Type", "text/event-stream; charset=utf-8")
        exchange.responseHeaders.set("Cache-Control", "no-cache")
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody
        try {
            block { event ->
                out.write("data: $event\n\n".toByteArray(UTF_8))
                out.flush()
            }
        } catch (_: IOException) {
            // The client went away mid-stream; nothing is left to answer.
        } finally {
            runCatching { out.close() }
        }
    }
}

/** Percent-decoding that keeps a literal '+' (path segments and Retrofit's query encoding). */
internal fun decode(raw: String): String = URLDecoder.decode(raw.replace("+", "%2B"), UTF_8)
