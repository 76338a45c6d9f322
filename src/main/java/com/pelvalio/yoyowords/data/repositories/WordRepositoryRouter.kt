/*
 * Sends suggest and fetchDetail to the mock or remote WordRepository, evaluating useMock anew on
 * each call.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion

/**
 * Defaults to remote when useMock is not supplied.
 */
class WordRepositoryRouter(
    private val mock: WordRepository,
    private val remote: WordRepository,
    private val useMock: () -> Boolean = { false },
) : WordRepository {
    override suspend fun suggest(
        prefix: String,
        limit: Int,
    ): List<WordSuggestion> = (if (useMock()) mock else remote).suggest(prefix, limit)

    override suspend fun fetchDetail(id: String): WordDetail = (if (useMock()) mock else remote).fetchDetail(id)
}
