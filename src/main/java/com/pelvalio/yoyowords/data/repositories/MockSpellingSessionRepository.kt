/*
 * Stands in for the spelling-session backend: every start returns the same fixed session id, and
 * attempts and finish calls are accepted and discarded, so no recorded outcome can be read back.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.SpellingOutcome

/** No-op spelling session backend; never calls the network. */
class MockSpellingSessionRepository : SpellingSessionRepository {
    override suspend fun startSession(input: SpellingSessionStart): SpellingStartPayload {
        return SpellingStartPayload(sessionId = "mock-spelling-session")
    }

    override suspend fun submitAttempt(
        sessionId: String,
        wordId: String,
        outcome: SpellingOutcome,
        userInput: String?,
        durationMs: Int?,
    ) = Unit

    override suspend fun finish(sessionId: String, durationSec: Int) = Unit
}
