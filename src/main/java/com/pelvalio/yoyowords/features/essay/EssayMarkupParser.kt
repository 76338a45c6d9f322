package com.pelvalio.yoyowords.features.essay

import com.pelvalio.yoyowords.data.models.EssayDraft

/**
 * EssayMarkupParser — streaming parser for the LLM's
 * `<title>...</title><body>...<hl>X</hl>...</body><translation>...</translation>`
 * output.
 *
 * Chunks may split a tag across their boundary (e.g. `<hl` + `>`), so the
 * parser keeps unconsumed input in a buffer and runs a small state machine.
 *
 * Contract:
 * - Feed arbitrary chunks via [feed]; the parser emits no events directly.
 * - Read the current state via [snapshot] (mid-stream) or [finalize].
 * - Tag set is closed: `<title>`, `</title>`, `<body>`, `</body>`, `<hl>`,
 *   `</hl>`, `<translation>`, `</translation>`. A `<` that starts none of
 *   them is kept as literal text; known tags that don't fit the current
 *   section are dropped without changing the section.
 */
class EssayMarkupParser {

    // State machine: WAITING_TITLE → IN_TITLE → BETWEEN_TITLE_BODY → IN_BODY
    //   → (IN_HIGHLIGHT)* → BETWEEN_BODY_TRANSLATION → IN_TRANSLATION → DONE
    private enum class Section {
        WAITING_TITLE,
        IN_TITLE,
        BETWEEN_TITLE_BODY,
        IN_BODY,
        IN_HIGHLIGHT,
        BETWEEN_BODY_TRANSLATION,
        IN_TRANSLATION,
        DONE,
    }

    private var section = Section.WAITING_TITLE

    // Working buffer. We accumulate raw chunks here so we can match tag
    // boundaries that span chunk edges.
    private var buffer = StringBuilder()

    // Extracted text accumulators per section.
    private var title = ""
    private val segments = mutableListOf<EssayDraft.Segment>()
    /**
     * Kept as a String, but snapshot and finalize report it as null while empty, so an empty
     * <translation></translation> also yields null.
     */
    private var translation = ""

    /**
     * Text still held in the buffer as a possible partial tag is absent from snapshot until a
     * later feed or finalize resolves it.
     */
    fun feed(chunk: String) {
        buffer.append(chunk)
        consume()
    }

    /** Returns the current partial state. */
    fun snapshot(): EssayDraft.Partial = EssayDraft.Partial(
        title = title,
        segments = segments.toList(),
        translation = translation.takeIf { it.isNotEmpty() },
    )

    /**
     * Finalize: flushes any text still held in the buffer and returns the
     * terminal [EssayDraft] with whatever has been parsed so far.
     */
    fun finalize(
        id: String?,
        approxWordCount: Int,
        difficulty: String,
    ): EssayDraft {
        // No more input can arrive, so a held fragment such as a trailing "<tra" is appended as
        // literal text to the current section.
        flushSafeText(includeTrailingLt = true)
        return EssayDraft(
            id = id,
            title = title,
            segments = segments.toList(),
            translation = translation.takeIf { it.isNotEmpty() },
            difficulty = difficulty,
            approxWordCount = approxWordCount,
        )
    }

    // ---- engine ----

    private fun consume() {
        // Greedy loop: keep eating tags out of the buffer until we can't match
        // any more without more input. Plain text between tags is appended to
        // the current section's accumulator.
        while (true) {
            // Every pass removes at least one character from the buffer or returns, so the loop
            // always ends.
            val nextTagIdx = buffer.indexOf("<")
            // No '<' anywhere → all remaining buffer is plain text, flush it.
            if (nextTagIdx < 0) {
                flushSafeText(includeTrailingLt = true)
                return
            }

            // Text before the next '<' is safe to flush (the '<' itself isn't —
            // it might be the start of a multi-chunk tag).
            if (nextTagIdx > 0) {
                val safe = buffer.substring(0, nextTagIdx)
                appendText(safe)
                buffer.delete(0, nextTagIdx)
                continue
            }

            // Buffer now starts with '<'. Try to match a known tag.
            val tag = matchMarkerAtStart()
            if (tag == null) {
                // The buffer holds at least as many chars as the longest
                // marker and none matches: the leading '<' is literal text.
                if (buffer.length >= MAX_MARKER_LEN) {
                    // A '<' that starts no marker is held until 14 characters have arrived: "<b>x"
                    // waits, while "<br> some text" emits "<" and rescans from "b".
                    appendText("<")
                    buffer.delete(0, 1)
                    continue
                }
                return // incomplete; wait for more
            }

            // Advance the state machine and consume the tag from the buffer.
            advance(tag)
            buffer.delete(0, tag.length)
        }
    }

    /** Returns the full marker string if the buffer begins with one of the
     *  known tags, or null otherwise. */
    private fun matchMarkerAtStart(): String? {
        // No marker is a prefix of another, so list order does not change which one matches.
        for (marker in MARKERS) {
            if (buffer.startsWith(marker)) return marker
        }
        return null
    }

    /**
     * Flush "safe" text — text that can't be the prefix of an upcoming tag —
     * into the current section's accumulator. If [includeTrailingLt] is true
     * everything left in the buffer is flushed. Otherwise anything from the
     * last `<` on stays in the buffer for the next consume pass.
     */
    private fun flushSafeText(includeTrailingLt: Boolean) {
        if (buffer.isEmpty()) return
        if (includeTrailingLt) {
            appendText(buffer.toString())
            buffer.clear()
            return
        }
        // Keep any trailing `<...` in the buffer because the next chunk might
        // complete a tag. Flush anything before the last '<'.
        val lastLt = buffer.lastIndexOf("<")
        if (lastLt >= 0) {
            val safe = buffer.substring(0, lastLt)
            if (safe.isNotEmpty()) appendText(safe)
            val residual = buffer.substring(lastLt)
            buffer.clear()
            buffer.append(residual)
        } else {
            appendText(buffer.toString())
            buffer.clear()
        }
    }

    private fun appendText(text: String) {
        // Skipping empty text keeps an empty Normal or Highlight segment from being created.
        if (text.isEmpty()) return
        when (section) {
            Section.WAITING_TITLE -> Unit // text before the title is dropped
            Section.IN_TITLE -> title += text
            // Text between </title> and <body> is discarded, as is text between </body> and
            // <translation>.
            Section.BETWEEN_TITLE_BODY -> Unit
            Section.IN_BODY -> mergeNormal(text)
            Section.IN_HIGHLIGHT -> mergeHighlight(text)
            Section.BETWEEN_BODY_TRANSLATION -> Unit
            Section.IN_TRANSLATION -> translation += text
            Section.DONE -> Unit // outside the closing tag — ignore
        }
    }

    /** Normal text accumulates into a single Normal segment, splitting only
     *  on highlight-tag boundaries. */
    private fun mergeNormal(text: String) {
        val last = segments.lastOrNull()
        if (last is EssayDraft.Segment.Normal) {
            // Replacing the last element keeps one Normal segment per run of plain text, however
            // many chunks it arrived in.
            segments[segments.size - 1] = EssayDraft.Segment.Normal(last.text + text)
        } else {
            segments.add(EssayDraft.Segment.Normal(text))
        }
    }

    /** Highlight text accumulates into the last segment while that one is a
     *  Highlight; otherwise a new Highlight segment is started. */
    private fun mergeHighlight(text: String) {
        val last = segments.lastOrNull()
        // Adjacent highlights with nothing between them, e.g. <hl>a</hl><hl>b</hl>, merge into one
        // Highlight "ab".
        if (last is EssayDraft.Segment.Highlight) {
            segments[segments.size - 1] = EssayDraft.Segment.Highlight(last.text + text)
        } else {
            segments.add(EssayDraft.Segment.Highlight(text))
        }
    }

    /**
     * Out-of-order markers, e.g. </hl> in IN_BODY or a second <title>, leave the section unchanged
     * but are still removed from the buffer; <body> is also accepted before any <title>.
     */
    private fun advance(marker: String) {
        section = when {
            section == Section.WAITING_TITLE && marker == "<title>" -> Section.IN_TITLE
            section == Section.IN_TITLE && marker == "</title>" -> Section.BETWEEN_TITLE_BODY
            (section == Section.BETWEEN_TITLE_BODY || section == Section.WAITING_TITLE) && marker == "<body>" -> Section.IN_BODY
            section == Section.IN_BODY && marker == "<hl>" -> Section.IN_HIGHLIGHT
            section == Section.IN_HIGHLIGHT && marker == "</hl>" -> Section.IN_BODY
            section == Section.IN_HIGHLIGHT && marker == "</body>" -> Section.BETWEEN_BODY_TRANSLATION  // tolerant of missing </hl>
            section == Section.IN_BODY && marker == "</body>" -> Section.BETWEEN_BODY_TRANSLATION
            section == Section.IN_TRANSLATION && marker == "</translation>" -> Section.DONE
            // Matches from any section, so <translation> ends a title or body early, and a
            // repeated one appends to the existing translation.
            marker == "<translation>" -> Section.IN_TRANSLATION
            else -> section // unexpected tag — stay in the current section
        }
    }

    companion object {
        private val MARKERS = listOf(
            "<title>",
            "</title>",
            "<body>",
            "</body>",
            "<hl>",
            "</hl>",
            "<translation>",
            "</translation>",
        )
        /**
         * Must be at least the longest marker's length; a smaller value would emit a split real
         * tag as literal text.
         */
        private const val MAX_MARKER_LEN = 14 // `</translation>` is the longest
    }
}
