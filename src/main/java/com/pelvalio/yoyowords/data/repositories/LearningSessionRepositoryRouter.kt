/*
 * Forwards each learning session call to the mock or remote repository with its arguments
 * unchanged, deciding through useMock per call; the default lambda always chooses remote.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.WordListSort

class LearningSessionRepositoryRouter(
    private val mock: LearningSessionRepository,
    private val remote: LearningSessionRepository,
    private val useMock: () -> Boolean = { false },
) : LearningSessionRepository {
    // Each method reads useMock on its own, so if the flag changes mid-session, a queue fetched
    // from one backend can have its glimpse or feedback writes sent to the other.
    override suspend fun fetchNewWordQueue(bookId: String, sort: WordListSort, limit: Int): NewWordQueuePage =
        if (useMock()) mock.fetchNewWordQueue(bookId, sort, limit) else remote.fetchNewWordQueue(bookId, sort, limit)

    override suspend fun fetchReviewQueue(bookId: String, sort: WordListSort, limit: Int): ReviewQueuePage =
        if (useMock()) mock.fetchReviewQueue(bookId, sort, limit) else remote.fetchReviewQueue(bookId, sort, limit)

    override suspend fun markGlimpsedIfNew(bookId: String, wordId: String) {
        if (useMock()) mock.markGlimpsedIfNew(bookId, wordId) else remote.markGlimpsedIfNew(bookId, wordId)
    }

    override suspend fun submitFeedback(bookId: String, wordId: String, level: MemoryLevel) {
        if (useMock()) mock.submitFeedback(bookId, wordId, level) else remote.submitFeedback(bookId, wordId, level)
    }
}
