package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import com.pelvalio.yoyowords.data.models.GenerateEssayRequestDto
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * essay 流式 SSE 客户端：`POST /ai/essay/stream`，Kotlin [Flow] 化。
 *
 * 用独立 [OkHttpClient] 流式读 source，按空行分帧，
 * 解析 `data: ...` 后交给 [EssayStreamFrameDecoder] 成一串 [EssayStreamEvent]，
 * 经 [callbackFlow] 桥接成 Flow。
 *
 * - 发送时注入 `Accept: text/event-stream`；鉴权走 `tokenProvider()`。
 * - 响应非 2xx：读 body 交给 `parseApiError` 解析，发一条 [EssayStreamEvent.Error] 后结束。
 * - writeTimeout=15s / readTimeout=0（流式无超时）/ connectTimeout=15s。
 */
class EssayStreamSource(
    private val baseUrl: String,
    private val tokenProvider: () -> String?,
    private val json: Json = Json { ignoreUnknownKeys = true; isLenient = true; encodeDefaults = false },
    httpClient: OkHttpClient? = null,
) {

    private val decoder = EssayStreamFrameDecoder(json)

    // A supplied httpClient replaces all three timeouts below.
    private val client: OkHttpClient = httpClient ?: OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .build()

    private val endpoint = baseUrl.ensureTrailingSlash() + "ai/essay/stream"

    /** 发起流式请求；收集端取消时一并取消底层 HTTP 调用。 */
    fun stream(request: GenerateEssayRequestDto): Flow<EssayStreamEvent> = callbackFlow {
        val body = json.encodeToString(GenerateEssayRequestDto.serializer(), request)
            .toRequestBody("application/json".toMediaType())
        val builder = Request.Builder()
            .url(endpoint)
            .post(body)
            .header("Accept", "text/event-stream")
        // With no token, the request is sent without an Authorization header.
        tokenProvider()?.let { builder.header("Authorization", "Bearer $it") }

        val call = client.newCall(builder.build())
        // Read in a child coroutine, so that awaitClose below is reached at once: when the collector
        // cancels, it cancels the call, which ends the blocking read.
        launch {
            try {
                call.execute().use { resp ->
                    if (!resp.isSuccessful) {
                        // If the error body can't be read, parseApiError still gets the status code
                        // with a null body.
                        val raw = runCatching { resp.body?.string() }.getOrNull()
                        val err = parseApiError(resp.code, raw)
                        // The fused UNLIMITED buffer means trySend never fails for lack of space, only
                        // after close.
                        trySend(EssayStreamEvent.Error(err.code, err.message))
                        close()
                        return@use
                    }
                    val src = resp.body?.source()
                    if (src == null) {
                        trySend(EssayStreamEvent.Error("LLM_UPSTREAM", "空响应"))
                        close()
                        return@use
                    }
                    // SSE 分帧：累积非空行直到空行为止的一帧，交给 decoder。
                    val frame = StringBuilder()
                    while (!src.exhausted()) {
                        val line = src.readUtf8Line() ?: break
                        // Consecutive blank lines are harmless, since flushFrame skips an empty frame.
                        if (line.isEmpty()) {
                            flushFrame(frame)
                            frame.clear()
                            continue
                        }
                        frame.append(line).append('\n')
                    }
                    // The last frame may have no trailing blank line, so flush it after the loop.
                    flushFrame(frame) // 流尾可能无结尾空行
                    close()
                }
            } catch (t: Throwable) {
                // Network and decoding failures end the flow with an exception rather than an Error
                // event.
                close(t)
            }
        }
        // Every path closes the channel; awaitClose is still required by callbackFlow, and cancels
        // the HTTP call once the channel closes or the collector cancels.
        awaitClose { runCatching { call.cancel() } }
    }.buffer(Channel.UNLIMITED).flowOn(Dispatchers.IO)

    private fun ProducerScope<EssayStreamEvent>.flushFrame(frame: StringBuilder) {
        if (frame.isEmpty()) return
        parseSseDataFrames(frame.toString()).forEach { line ->
            decoder.decode(line)?.let { trySend(it) }
        }
    }
}
