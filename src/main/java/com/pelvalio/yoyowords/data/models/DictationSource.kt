/*
 * Maps dictation sources to wire strings and back; any unrecognized string resolves to TEMPORARY.
 */
package com.pelvalio.yoyowords.data.models

/** 听写来源. */
enum class DictationSource(val wire: String) {
    WORDBOOK("wordbook"),
    AI_CAMERA("ai_camera"),
    TEMPORARY("temporary");

    companion object {
        fun fromWire(raw: String): DictationSource =
            values().firstOrNull { it.wire == raw } ?: TEMPORARY
    }
}
