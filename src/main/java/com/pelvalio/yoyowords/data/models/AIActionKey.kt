/*
 * Maps AI action keys to wire strings; unknown or null raw values fall back to PhotoRecognize.
 */
package com.pelvalio.yoyowords.data.models

enum class AIActionKey(val wire: String) {
    PhotoRecognize("ai-photo-recognize"),
    LiveTranslate("live-translate");

    companion object {
        fun fromRaw(raw: String?): AIActionKey =
            entries.firstOrNull { it.wire == raw } ?: PhotoRecognize
    }
}
