package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * Events produced while recognizing words from a photo. Each payload is a
 * JSON object whose `type` field selects the event.
 */
sealed interface AIPhotoEvent {

    data class Recognized(val items: List<AIRecognizedItem>) : AIPhotoEvent
    data class Enriched(val items: List<AIEnrichedItem>) : AIPhotoEvent
    data object Done : AIPhotoEvent
    /**
     * A missing code or message falls back to UNKNOWN or a default text, so the event is still
     * built.
     */
    data class Error(val code: String, val message: String) : AIPhotoEvent

    companion object {
        /**
         * Parses a single event payload. Returns null when the payload is not
         * a JSON object or its type is missing or unknown.
         */
        fun parse(json: Json, payload: String): AIPhotoEvent? {
            // Malformed JSON gives null instead of throwing, so a bad payload never raises an
            // exception here.
            val element = runCatching { json.parseToJsonElement(payload) }.getOrNull() ?: return null
            if (element !is JsonObject) return null
            val type = element["type"]?.jsonPrimitive?.contentOrNullSafe()
            // Type names must match exactly, including case. A missing or unrecognized type
            // returns null.
            return when (type) {
                "recognized" -> Recognized(
                    items = decodeList(json, element["items"], AIRecognizedItem.serializer()),
                )
                "enriched" -> Enriched(
                    items = decodeList(json, element["items"], AIEnrichedItem.serializer()),
                )
                "done" -> Done
                "error" -> Error(
                    code = element["code"]?.jsonPrimitive?.contentOrNullSafe() ?: "UNKNOWN",
                    message = element["message"]?.jsonPrimitive?.contentOrNullSafe() ?: "识别出错了",
                )
                else -> null
            }
        }

        // A missing or undecodable list yields an empty list.
        private fun <T> decodeList(json: Json, element: JsonElement?, elementSerializer: KSerializer<T>): List<T> {
            if (element == null) return emptyList()
            // Decoding is all-or-nothing: one element that fails to decode empties the whole list
            // rather than dropping only that item.
            return runCatching { json.decodeFromJsonElement(ListSerializer(elementSerializer), element) }
                .getOrDefault(emptyList())
        }

        /**
         * A failure while reading the content becomes null, the same as an absent field.
         */
        private fun JsonPrimitive.contentOrNullSafe(): String? =
            runCatching { this.content }.getOrNull()
    }
}
