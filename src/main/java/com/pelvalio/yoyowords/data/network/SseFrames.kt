package com.pelvalio.yoyowords.data.network

/**
 * Splits a raw SSE stream into `data:` payloads. Frames are delimited by a
 * blank line (`\n\n`); each frame's `data:` lines (prefix removed, trimmed,
 * joined by `\n`) form one payload. Empty payloads are dropped.
 */
fun parseSseDataFrames(raw: String): List<String> =
    raw.split("\n\n").map { frame ->
        frame.lineSequence()
            .filter { it.startsWith("data:") }
            .joinToString("\n") { it.removePrefix("data:").trim() }
    }.filter { it.isNotEmpty() }
