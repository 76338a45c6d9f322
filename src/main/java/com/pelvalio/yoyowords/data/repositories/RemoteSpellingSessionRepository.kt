/*
 * Passes a spelling session's lifecycle to SpellingApi without keeping any state of its own.
 * startSession returns the server's session id, and the caller passes that id to submitAttempt for
 * each word and then to finish. Errors from the API calls are not caught here.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.SpellingFinishRequestDto
import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.data.models.SpellingSubmitRequestDto
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.SpellingApi

class RemoteSpellingSessionRepository(
    client: ApiClient,
) : SpellingSessionRepository {

    private val api = client.create(SpellingApi::class.java)

    override suspend fun startSession(input: SpellingSessionStart): SpellingStartPayload {
        val response = api.startSession(input.toRequestBody())
        // Only the session id is taken from the start response.
        return SpellingStartPayload(sessionId = response.sessionId)
    }

    override suspend fun submitAttempt(
        sessionId: String,
        wordId: String,
        outcome: SpellingOutcome,
        userInput: String?,
        durationMs: Int?,
    ) {
        api.submitAttempt(
            sessionId,
            SpellingSubmitRequestDto(
                wordId = wordId,
                outcome = outcome.wire,
                userInput = userInput,
                durationMs = durationMs,
            ),
        )
    }

    override suspend fun finish(sessionId: String, durationSec: Int) {
        // The whole session's length is sent in seconds, while each attempt carries its duration
        // in milliseconds.
        api.finishSession(sessionId, SpellingFinishRequestDto(durationSec))
    }
}
