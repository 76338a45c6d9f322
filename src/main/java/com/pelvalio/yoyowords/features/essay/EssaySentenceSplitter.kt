package com.pelvalio.yoyowords.features.essay

import com.pelvalio.yoyowords.data.models.EssayDraft
import com.pelvalio.yoyowords.data.models.text

/**
 * Splits the flat essay text into sentences for sequential reading. Segment lists are
 * joined into ONE flat string first, so boundaries are detected on the flat text and a
 * single sentence can span several segments.
 *
 * Rules (lightweight heuristic):
 *  - hard break: two consecutive newlines (a paragraph) always end a sentence;
 *  - `.` `!` `?` ends a sentence when followed by whitespace / end-of-text AND the next
 *    non-space char is uppercase (or end) AND the period is not a decimal point AND the
 *    word preceding it is not a known English abbreviation.
 */
object EssaySentenceSplitter {
    // Known non-terminal abbreviations (lowercased, including the trailing period) so a
    // "Dr." / "e.g." mid-sentence is not cut.
    private val ABBREVIATIONS = setOf(
        "mr.", "mrs.", "ms.", "dr.", "st.", "jr.", "sr.", "prof.",
        "vs.", "etc.", "e.g.", "i.e.",
    )

    fun split(segments: List<EssayDraft.Segment>): List<EssaySentence> {
        if (segments.isEmpty()) return emptyList()
        // Segments join with no separator, so offsets index the concatenated text and adjacent
        // segments meet without a space.
        return split(segments.joinToString("") { it.text })
    }

    /**
     * Sentence boundaries on a pure string, in order; each sentence carries its trimmed
     * text and its [start, end) char range in [flat].
     */
    fun split(flat: String): List<EssaySentence> {
        if (flat.isEmpty()) return emptyList()
        val out = ArrayList<EssaySentence>()
        var sentenceStart = 0
        var i = 0
        while (i < flat.length) {
            val c = flat[i]
            // hard break: TWO consecutive newlines (a real paragraph). A single
            // newline never ends a sentence.
            val hardBreak = c == '\n' && i + 1 < flat.length && flat[i + 1] == '\n'
            val terminal = c == '.' || c == '!' || c == '?'
            val isBoundary = if (hardBreak) {
                true
            } else if (terminal) {
                val next = flat.getOrNull(i + 1)
                // End-of-text counts as whitespace; a terminal followed by a quote or bracket
                // never ends a sentence.
                if (next?.isWhitespace() ?: true) {
                    // The terminal must be followed (past whitespace) by an uppercase
                    // letter or end-of-text.
                    var k = i + 1
                    // Newlines count as whitespace, so "Hi.\nBob" splits while "Hi. bob" stays one
                    // sentence.
                    while (k < flat.length && flat[k].isWhitespace()) k++
                    if (k >= flat.length || flat[k].isUpperCase()) {
                        // A "." between digits is a decimal point, not a boundary.
                        val decimalPoint = c == '.' &&
                            (flat.getOrNull(i - 1)?.isDigit() == true) &&
                            (next?.isDigit() == true)
                        // "Dr." / "e.g." — a known abbreviation is not a sentence end.
                        !decimalPoint && !isInAbbreviation(flat, i)
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
            if (!isBoundary) {
                i++
                continue
            }
            // Moves past the terminal or both newlines, so the exclusive range end includes the
            // punctuation.
            i += if (hardBreak) 2 else 1
            // Passing 2 drops the newline pair from the range before trimming.
            addSentence(out, flat, sentenceStart, i, if (hardBreak) 2 else 0)
            // skip whitespace to the next sentence start
            while (i < flat.length && flat[i].isWhitespace()) i++
            sentenceStart = i
        }
        // trailing text without terminator
        if (sentenceStart < flat.length) {
            addSentence(out, flat, sentenceStart, flat.length, 0)
        }
        return out
    }

    private fun addSentence(
        out: MutableList<EssaySentence>,
        text: String,
        start: Int,
        end: Int,
        hardBreakLen: Int,
    ) {
        val trimmedEnd = end - hardBreakLen
        // A range that is empty, or holds only whitespace, adds no sentence.
        if (trimmedEnd <= start) return
        var s = start
        // Both ends are trimmed so start/end mark the trimmed text; "Hi.  Bye" gives ("Hi.", 0, 3)
        // and ("Bye", 5, 8).
        while (s < trimmedEnd && text[s].isWhitespace()) s++
        var e = trimmedEnd
        while (e > s && text[e - 1].isWhitespace()) e--
        if (e <= s) return
        val sentenceText = text.substring(s, e)
        if (sentenceText.isEmpty()) return
        out.add(EssaySentence(sentenceText, s, e))
    }

    /** True when the word ending at [i] (the '.') is a known abbreviation. Walks back
     * to the previous whitespace (giving up past 6 chars), then checks the word
     * including the period against the list. */
    private fun isInAbbreviation(text: String, i: Int): Boolean {
        var k = i - 1
        // More than five characters before the period returns false early; the longest entry,
        // "prof.", has four.
        while (k >= 0 && !text[k].isWhitespace()) {
            k--
            if (i - k > 6) return false
        }
        val wordStart = k + 1
        if (wordStart > i) return false
        // Lowercased so "Dr." and "DR." both match; leading punctuation stays in the word, so
        // "(Dr." does not.
        val word = text.substring(wordStart, i + 1).lowercase()
        return word in ABBREVIATIONS
    }
}
