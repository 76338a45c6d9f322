/*
 * Forwards each dictation operation to the mock or the remote repository. It evaluates the useMock
 * lambda again on every call, so the toggle can change between calls without rebuilding the
 * router.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.DictationSessionDetailPayload
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.DictationStartPayload
import com.pelvalio.yoyowords.data.models.DictationWord
import kotlinx.coroutines.flow.Flow

/** Routes between the mock and remote dictation repositories. Every operation,
 *  including the streaming grade, follows the mock/remote toggle. */
class DictationRepositoryRouter(
    private val mock: DictationRepository,
    private val remote: DictationRepository,
    private val useMock: () -> Boolean = { false },
) : DictationRepository {
    override suspend fun fetchHome(): List<DictationSessionRow> =
        if (useMock()) mock.fetchHome() else remote.fetchHome()

    // Null values for input and title are forwarded as given; how they are handled is up to the
    // chosen delegate.
    override suspend fun startSession(input: DictationSessionStart?, title: String?): DictationStartPayload =
        if (useMock()) mock.startSession(input, title) else remote.startSession(input, title)

    override suspend fun fetchSessionDetail(sessionId: String?): DictationSessionDetailPayload? =
        if (useMock()) mock.fetchSessionDetail(sessionId) else remote.fetchSessionDetail(sessionId)

    // Expression body: the chosen delegate's Unit result is returned directly, and a null
    // sessionId is passed through unchanged.
    override suspend fun deleteSession(sessionId: String?) =
        if (useMock()) mock.deleteSession(sessionId) else remote.deleteSession(sessionId)

    // The delegate is chosen when the Flow is created, so a flow that has already been handed out
    // keeps its delegate even if useMock later flips.
    override fun gradePhotoStream(
        sessionId: String,
        wordBookId: String?,
        words: List<DictationWord>,
        durationSec: Int,
        imageId: String,
    ): Flow<AIGradeEvent> =
        if (useMock()) {
            mock.gradePhotoStream(sessionId, wordBookId, words, durationSec, imageId)
        } else {
            remote.gradePhotoStream(sessionId, wordBookId, words, durationSec, imageId)
        }
}
