/*
 * Turns the SSE data frames of a grading stream into AIGradeEvent values. parseAiGradeEvents
 * splits the raw text with parseSseDataFrames, passes each frame to parseAiGradeEventFrame, and
 * drops frames that yield null. Each frame is a JSON object whose "type" field picks the event
 * kind and the field read for it.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.AIGradeItem
import com.pelvalio.yoyowords.data.models.AIGradeResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

// 批改事件解析 (纯函数)
fun parseAiGradeEventFrame(json: Json, payload: String): AIGradeEvent? {
    // Malformed JSON, a non-object frame, or a missing type returns null instead of throwing, so
    // one bad frame is simply skipped.
    val element = runCatching { json.parseToJsonElement(payload) }.getOrNull() ?: return null
    val frame = element as? JsonObject ?: return null
    val type = frame["type"]?.jsonPrimitive?.contentOrNullSafe() ?: return null
    // Unknown types, missing fields and payloads that fail to decode all give null. Error frames
    // still produce an event, using a default code and message for any missing field.
    return when (type) {
        "graded" -> frame["result"]?.let { runCatching { json.decodeFromJsonElement(AIGradeResult.serializer(), it) }.getOrNull() }?.let(AIGradeEvent::Graded)
        "analysis" -> frame["aiAnalysis"]?.jsonPrimitive?.contentOrNullSafe()?.let(AIGradeEvent::Analysis)
        // 单题批改结果
        "item_graded" -> frame["item"]?.let { runCatching { json.decodeFromJsonElement(AIGradeItem.serializer(), it) }.getOrNull() }?.let(AIGradeEvent::ItemGraded)
        "done" -> AIGradeEvent.Done
        "error" -> AIGradeEvent.Error(
            code = frame["code"]?.jsonPrimitive?.contentOrNullSafe() ?: "SYSTEM_UNKNOWN",
            message = frame["message"]?.jsonPrimitive?.contentOrNullSafe() ?: "批改失败",
        )
        else -> null
    }
}

// 将原始 SSE 文本按帧解析为批改事件 (纯函数)
fun parseAiGradeEvents(json: Json, raw: String): List<AIGradeEvent> =
    parseSseDataFrames(raw).mapNotNull { parseAiGradeEventFrame(json, it) }

/**
 * Quoted strings are kept even when empty. Other primitives are kept only if they are non-blank
 * and not JSON null, so the number 3 gives "3".
 */
private fun JsonPrimitive.contentOrNullSafe(): String? =
    if (isString || content.isNotBlank() && content != "null") content else null
