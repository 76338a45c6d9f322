package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.DictationSessionDetailPayload
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.DictationStartPayload
import com.pelvalio.yoyowords.data.models.DictationWord
import kotlinx.coroutines.flow.Flow

/** `/dictation` — home history, session bootstrap, session detail, photo grading
 *  via [gradePhotoStream] and deletion. Mock + Remote behind [DictationRepositoryRouter]. */
interface DictationRepository {
    /**
     * Returns a non-null list. By contrast, startSession, fetchSessionDetail and deleteSession
     * accept null arguments, so every implementation must decide what a missing id or start input
     * means; only gradePhotoStream requires a session id.
     */
    suspend fun fetchHome(): List<DictationSessionRow>

    /** Starts a session and returns its selected vocabulary. */
    suspend fun startSession(input: DictationSessionStart?, title: String? = null): DictationStartPayload

    /** Loads the detail of one dictation session. */
    suspend fun fetchSessionDetail(sessionId: String?): DictationSessionDetailPayload?

    /** Streams the grading of one handwriting photo as [AIGradeEvent]s. */
    fun gradePhotoStream(
        sessionId: String,
        wordBookId: String?,
        words: List<DictationWord>,
        durationSec: Int,
        imageId: String,
    ): Flow<AIGradeEvent>

    /** Deletes a dictation session. */
    suspend fun deleteSession(sessionId: String?)
}
