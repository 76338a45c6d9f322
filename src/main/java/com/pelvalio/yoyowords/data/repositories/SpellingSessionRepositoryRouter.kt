/*
 * Routes each spelling session call to either the mock or the remote implementation by checking
 * useMock when the call is made.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.SpellingOutcome

/**
 * 按 [useMock] 在本地 Mock 与远端实现之间切换；默认走远端。
 */
class SpellingSessionRepositoryRouter(
  private val mock: SpellingSessionRepository,
  private val remote: SpellingSessionRepository,
  private val useMock: () -> Boolean = { false },
) : SpellingSessionRepository {
  // useMock is read on each call, not once, so startSession, submitAttempt and finish for one
  // session id each go to whichever implementation it selects at that moment.
  override suspend fun startSession(input: SpellingSessionStart): SpellingStartPayload =
    if (useMock()) mock.startSession(input) else remote.startSession(input)

  override suspend fun submitAttempt(
    sessionId: String,
    wordId: String,
    outcome: SpellingOutcome,
    userInput: String?,
    durationMs: Int?,
  ) {
    if (useMock()) mock.submitAttempt(sessionId, wordId, outcome, userInput, durationMs)
    else remote.submitAttempt(sessionId, wordId, outcome, userInput, durationMs)
  }

  override suspend fun finish(sessionId: String, durationSec: Int) {
    if (useMock()) mock.finish(sessionId, durationSec) else remote.finish(sessionId, durationSec)
  }
}
