/*
 * Checks the essay markup pipeline. EssayMarkupParser is fed the text in small chunks, its
 * snapshots must never expose tag characters, and finalize yields the title, the translation and
 * the highlighted body segments. EssaySentenceSplitter then cuts those segments into sentences
 * whose start and end index into plainText.
 */
package com.pelvalio.yoyowords.features.essay

import com.pelvalio.yoyowords.data.models.EssayDraft.Segment.Highlight
import com.pelvalio.yoyowords.data.models.EssayDraft.Segment.Normal
import com.pelvalio.yoyowords.data.models.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class EssayTextTest {

    /**
     * Built to test sentence ends: the full stops in Dr. and 3.5 must not split, a lowercase word
     * after ? must not start a new sentence, and the blank line must end one.
     */
    private val markup = "<title>The Brave Expedition</title><body>Dr. Chen led the <hl>expedition</hl> at 3.5 km " +
        "per hour. The river was <hl>ferocious</hl> after the <hl>torrential</hl> rain! Would they " +
        "<hl>abandon</hl> the plan? no one said a word.\n\nAt dawn they met a bear, a rare " +
        "<hl>encounter</hl> for the team.</body><translation>勇敢的探险\n陈博士带领探险队以每小时 3.5 公里前进。</translation>"

    @Test
    fun streamedMarkupBecomesHighlightedSentences() {
        val parser = EssayMarkupParser()
        // Seven-character chunks cut most tags in two, as a stream does.
        markup.chunked(7).forEach { chunk ->
            parser.feed(chunk)
            // Every intermediate snapshot is checked, so a tag cut partway through must be held
            // back rather than shown as text.
            assertFalse(parser.snapshot().segments.any { '<' in it.text || '>' in it.text })
        }
        val draft = parser.finalize(null, 42, "中级")
        assertEquals("The Brave Expedition", draft.title)
        assertEquals("勇敢的探险\n陈博士带领探险队以每小时 3.5 公里前进。", draft.translation)
        // Tags are removed and only hl content becomes Highlight; title and translation stay out
        // of the segments, and the paragraph break stays inside a Normal segment.
        assertEquals(
            listOf(
                Normal("Dr. Chen led the "), Highlight("expedition"), Normal(" at 3.5 km per hour. The river was "),
                Highlight("ferocious"), Normal(" after the "), Highlight("torrential"), Normal(" rain! Would they "),
                Highlight("abandon"), Normal(" the plan? no one said a word.\n\nAt dawn they met a bear, a rare "),
                Highlight("encounter"), Normal(" for the team."),
            ),
            draft.segments,
        )

        val sentences = EssaySentenceSplitter.split(draft.segments)
        assertEquals(
            listOf(
                "Dr. Chen led the expedition at 3.5 km per hour.",
                "The river was ferocious after the torrential rain!",
                "Would they abandon the plan? no one said a word.",
                "At dawn they met a bear, a rare encounter for the team.",
            ),
            sentences.map { it.text },
        )
        // Each sentence's offsets must cut its exact text out of plainText, so positions in the
        // sentences and in the joined text agree.
        sentences.forEach { assertEquals(it.text, draft.plainText.substring(it.start, it.end)) }
    }
}
