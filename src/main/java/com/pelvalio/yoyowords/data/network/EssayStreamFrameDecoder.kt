/*
 * Turns one JSON text frame of the essay stream into an EssayStreamEvent, or into null when the
 * frame cannot be used. Each frame is parsed twice: first into the envelope to read its type, then
 * into that type's frame class, whose fields are copied into the matching event. No failure
 * reaches the caller; all of them come back as null.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.EssayDeltaFrame
import com.pelvalio.yoyowords.data.models.EssayDoneFrame
import com.pelvalio.yoyowords.data.models.EssayErrorFrame
import com.pelvalio.yoyowords.data.models.EssayFrameEnvelope
import com.pelvalio.yoyowords.data.models.EssayMetaFrame
import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import kotlinx.serialization.json.Json

/**
 * 文章流事件解码器：把 JSON 载荷解码为 [EssayStreamEvent]。
 *
 * 无法识别或解码失败的帧返回 null。
 */
class EssayStreamFrameDecoder(
    private val json: Json = Json { ignoreUnknownKeys = true; isLenient = true },
) {
    // Any error in the first parse, such as bad JSON or no usable envelope, returns null here.
    // Returning early keeps the when below from running on a missing type.
    fun decode(jsonString: String): EssayStreamEvent? {
        val type = try {
            json.decodeFromString<EssayFrameEnvelope>(jsonString).type
        } catch (_: Throwable) {
            return null
        }
        // Each branch parses the whole string again with its own frame class inside runCatching.
        // So a frame with a known type but a body that does not fit that class gives null instead
        // of throwing. An unknown type such as {"type":"ping"} falls to else and is skipped.
        return when (type) {
            "meta" -> runCatching {
                val frame = json.decodeFromString<EssayMetaFrame>(jsonString)
                EssayStreamEvent.Meta(essayId = frame.essayId, level = frame.level)
            }.getOrNull()
            "delta" -> runCatching {
                // Only the text field is taken from a delta frame; other fields are dropped.
                EssayStreamEvent.Delta(json.decodeFromString<EssayDeltaFrame>(jsonString).text)
            }.getOrNull()
            "done" -> runCatching {
                val frame = json.decodeFromString<EssayDoneFrame>(jsonString)
                EssayStreamEvent.Done(approxWordCount = frame.approxWordCount)
            }.getOrNull()
            "error" -> runCatching {
                val frame = json.decodeFromString<EssayErrorFrame>(jsonString)
                EssayStreamEvent.Error(code = frame.code, message = frame.message)
            }.getOrNull()
            else -> null // 未知帧类型：跳过
        }
    }
}
