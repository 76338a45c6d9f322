/*
 * Forwards the home summary fetch to mock or remote, checking useMock on each call; the default
 * lambda selects remote.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.LearningHomeSummary

class LearningHomeRepositoryRouter(
    private val mock: LearningHomeRepository,
    private val remote: LearningHomeRepository,
    private val useMock: () -> Boolean = { false },
) : LearningHomeRepository {
    override suspend fun fetchHome(): LearningHomeSummary =
        if (useMock()) mock.fetchHome() else remote.fetchHome()
}
