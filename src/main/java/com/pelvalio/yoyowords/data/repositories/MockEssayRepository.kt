/*
 * Fakes streamed essay generation: emits a Meta event, then the fixed markup cut into 7-character
 * Delta chunks, then Done with an estimated word count. The markup wraps each headword in hl tags
 * inside one set paragraph. The optional per-chunk delay lets callers watch the text arrive
 * gradually.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.EssayDifficulty
import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Mocked essay generation service.
 * Streams a deterministic `<title>/<body>/<translation>` markup document chunk-by-chunk.
 */
class MockEssayRepository(private val perChunkDelayMs: Long = 0) : EssayRepository {

    override fun generateStream(
        headwords: List<String>,
        level: String?,
        wordCount: Int?,
    ): Flow<EssayStreamEvent> = flow {
        // Default target is 40 plus 6 per headword, raised to at least 50: 1 headword gives 50, 5
        // give 70. It is not counted from the markup.
        val targetWords = wordCount ?: (40 + headwords.size * 6).coerceAtLeast(50)
        val ceiling = level ?: EssayDifficulty.BEGINNER.cefr

        emit(EssayStreamEvent.Meta(essayId = "ess_mock", level = ceiling))

        val markup = buildMockMarkup(headwords)
        for (chunk in markup.chunkedForStreaming()) {
            // With the default 0 every chunk is emitted back to back.
            if (perChunkDelayMs > 0) delay(perChunkDelayMs)
            emit(EssayStreamEvent.Delta(chunk))
        }

        emit(EssayStreamEvent.Done(approxWordCount = targetWords))
    }

    private fun buildMockMarkup(headwords: List<String>): String {
        val title = "A Study Sprint"
        val paragraph = buildString {
            append("Last Sunday, Liam decided to start a study sprint. ")
            append("He had to ")
            // The joining phrase goes only between words: ["a", "b"] becomes "<hl>a</hl>, and then
            // <hl>b</hl>".
            headwords.forEachIndexed { i, w ->
                append("<hl>").append(w).append("</hl>")
                if (i < headwords.size - 1) append(", and then ")
            }
            append(" — all in one afternoon. ")
            append("By dusk, every flashcard was finished and he finally felt at ease.")
        }
        val translation = "上周日，Liam 决定来一场冲刺学习。他把所有生词都用上了，到黄昏时终于松了一口气。"
        return "<title>$title</title><body>$paragraph</body><translation>$translation</translation>"
    }

    /**
     * Cuts the text into pieces of MOCK_CHUNK_SIZE, the last one shorter: a 20-character string
     * gives 7, 7 and 6. Boundaries ignore tags, so a consumer must buffer across chunks.
     */
    private fun String.chunkedForStreaming(): List<String> {
        val chunks = mutableListOf<String>()
        var i = 0
        while (i < length) {
            val end = minOf(i + MOCK_CHUNK_SIZE, length)
            chunks += substring(i, end)
            i = end
        }
        return chunks
    }

    companion object {
        private const val MOCK_CHUNK_SIZE = 7
    }
}
