/*
 * Serves fixed in-memory data for the dictation screens: a two-row home list, a start payload
 * built from the caller's headwords, a fixed draft detail, and a photo-grading stream with faked
 * results. The grading flow emits one ItemGraded event per word, then a Graded summary, an
 * Analysis text and Done, in that order. No state is kept between calls, so nothing from one call
 * affects another.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.AIGradeItem
import com.pelvalio.yoyowords.data.models.AIGradeResult
import com.pelvalio.yoyowords.data.models.DictationMistakeDto
import com.pelvalio.yoyowords.data.models.DictationSessionDetailPayload
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.DictationSource
import com.pelvalio.yoyowords.data.models.DictationStartPayload
import com.pelvalio.yoyowords.data.models.DictationStatus
import com.pelvalio.yoyowords.data.models.DictationWord
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Mock bundling canned fakes for the home list, session start/detail and photo grading.
 */
class MockDictationRepository : DictationRepository {

    /**
     * Two rows: a completed session where 18 of 20 correct gives 90.0, and a draft with no answers
     * yet.
     */
    override suspend fun fetchHome(): List<DictationSessionRow> = listOf(
        DictationSessionRow("s1", "考研核心 · Unit 6", DictationSource.AI_CAMERA, null, 20, 18, 90.0, "2026-06-01T09:24:00.000Z", DictationStatus.COMPLETED),
        DictationSessionRow("s-draft", "四级真题 · List 3", DictationSource.AI_CAMERA, null, 15, 0, 0.0, "2026-06-01T08:10:00.000Z", DictationStatus.DRAFT),
    )

    /**
     * The session id is the same for every call and title is ignored. Word ids come from the
     * headword position, so two headwords become mock-w-0 and mock-w-1.
     */
    override suspend fun startSession(input: DictationSessionStart?, title: String?): DictationStartPayload =
        DictationStartPayload(
            sessionId = "mock-dictation-session",
            words = when (input) {
                is DictationSessionStart.FromWordBook -> input.headwords
                is DictationSessionStart.FromPhoto -> input.headwords
                // No input gives a session with no words.
                null -> emptyList()
            }.mapIndexed { i, h -> DictationWord("mock-w-$i", h) },
        )

    // Returns the same stub 10-word draft for any session id.
    override suspend fun fetchSessionDetail(sessionId: String?): DictationSessionDetailPayload? =
        DictationSessionDetailPayload(
            sessionId = sessionId.orEmpty(),
            status = DictationStatus.DRAFT,
            title = "考研核心 · Unit 6",
            source = DictationSource.AI_CAMERA,
            wordBookId = null,
            words = (1..10).map { DictationWord("w$it", "word$it") },
            report = null,
        )

    // No-op on mock.
    override suspend fun deleteSession(sessionId: String?) = Unit

    override fun gradePhotoStream(sessionId: String, wordBookId: String?,
                                  words: List<DictationWord>, durationSec: Int,
                                  imageId: String): Flow<AIGradeEvent> = flow {
        // Collected during the loop so the final Graded summary can list every wrong word.
        val mistakes = mutableListOf<DictationMistakeDto>()
        words.forEachIndexed { i, w ->
            // Every fourth word (starting with the first) is graded as a spelling mistake.
            val ok = i % 4 != 0
            val mistakeHint = if (ok) null else "拼写注意"
            // The faked wrong answer is the headword minus its last letter, so "apple" becomes
            // "appl".
            if (!ok) mistakes += DictationMistakeDto(w.id, w.headword, w.headword.dropLast(1), mistakeHint)
            // Index is one-based, unlike the zero-based i used to pick mistakes.
            emit(AIGradeEvent.ItemGraded(AIGradeItem(
                index = i + 1, wordId = w.id, headword = w.headword,
                userAnswer = if (ok) w.headword else w.headword.dropLast(1), correct = ok,
                mistakeHint = mistakeHint,
            )))
            // Spaces the per-word events out so collectors see them arrive progressively.
            delay(60)
        }
        // With 5 words, indices 0 and 4 are wrong, so correct is 3 and accuracy is 60.0; an empty
        // list reports 0.0 rather than dividing by zero.
        val correct = words.size - mistakes.size
        emit(AIGradeEvent.Graded(AIGradeResult(
            totalCount = words.size, correctCount = correct,
            accuracyPercent = if (words.isEmpty()) 0.0 else (correct * 100.0) / words.size,
            durationSec = durationSec, mistakes = mistakes,
        )))
        // The analysis text is fixed and does not depend on which words were missed.
        emit(AIGradeEvent.Analysis("你在尾辅音字母上偶有失误，建议放慢速度纠音。"))
        emit(AIGradeEvent.Done)
    }
}
