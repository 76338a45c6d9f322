package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIPhotoEvent
import com.pelvalio.yoyowords.data.models.PhotoRecognizeRequestBody
import com.pelvalio.yoyowords.data.models.RecognizePhotoPurpose
import com.pelvalio.yoyowords.data.network.AIPhotoApi
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.parseSseDataFrames
import com.pelvalio.yoyowords.data.network.toApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * Remote SSE client for photo recognition.
 *
 * The response body is read line by line. SSE lines are accumulated into a frame
 * buffer and each frame is parsed only once a blank line completes it.
 */
class RemoteAIPhotoRepository(
    client: ApiClient,
    private val json: Json = client.jsonCodec(),
) : AIPhotoRepository {
    private val api: AIPhotoApi = client.create(AIPhotoApi::class.java)

    override fun recognizeStream(
        imageId: String,
        purpose: RecognizePhotoPurpose,
    ): Flow<AIPhotoEvent> = flow {
        val response = try {
            api.recognizeStream(
                PhotoRecognizeRequestBody(imageId = imageId, purpose = purpose),
            )
        } catch (e: HttpException) {
            // Only Retrofit HTTP errors are mapped to the app's API error type; other failures
            // propagate unchanged.
            throw e.toApiException()
        }
        // use closes the body on normal end, on error, on cancellation and on the early return
        // after Done.
        response.use { body ->
            val source = body.source()
            val frame = StringBuilder()
            var line = source.readUtf8Line()
            while (line != null) {
                if (line.isEmpty()) {
                    val boundary = frame.toString()
                    frame.clear()
                    // Reading stops at the first Done event, so any remaining lines are never
                    // read.
                    if (emitFrames(boundary)) return@flow
                } else {
                    // readUtf8Line strips the line terminator, so it is re-added to keep the
                    // frame's line structure for parsing.
                    frame.append(line).append('\n')
                }
                line = source.readUtf8Line()
            }
            // A last frame with no trailing blank line before end of stream is still parsed.
            if (frame.isNotEmpty()) {
                emitFrames(frame.toString())
            }
        }
    }.flowOn(Dispatchers.IO)

    /** Emits parsed events from one SSE frame; returns true once the stream is done. */
    private suspend fun FlowCollector<AIPhotoEvent>.emitFrames(frameText: String): Boolean {
        for (dataText in parseSseDataFrames(frameText)) {
            // Data that does not parse to an event is skipped and does not end the stream.
            val event = AIPhotoEvent.parse(json, dataText) ?: continue
            emit(event)
            if (event is AIPhotoEvent.Done) return true
        }
        return false
    }
}
