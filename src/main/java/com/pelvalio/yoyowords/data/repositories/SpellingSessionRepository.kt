/*
 * Declares the spelling session lifecycle: start a session, submit attempts under its session id,
 * then finish it with a duration in seconds.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.SpellingOutcome

/** 拼写会话：开始、提交作答、结束。 */
interface SpellingSessionRepository {
  suspend fun startSession(input: SpellingSessionStart): SpellingStartPayload
  suspend fun submitAttempt(
    sessionId: String,
    wordId: String,
    outcome: SpellingOutcome,
    userInput: String?,
    durationMs: Int?,
  )

  suspend fun finish(sessionId: String, durationSec: Int)
}
