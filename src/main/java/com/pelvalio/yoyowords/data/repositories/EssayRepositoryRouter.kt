/*
 * Forwards essay requests to the mock or remote generator, asking useMock on every call; the
 * default lambda picks remote.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import kotlinx.coroutines.flow.Flow

class EssayRepositoryRouter(
    private val mock: EssayRepository,
    private val remote: EssayRepository,
    private val useMock: () -> Boolean = { false },
) : EssayRepository {
    // The backend is chosen when generateStream is called, not when the returned flow is
    // collected.
    override fun generateStream(
        headwords: List<String>,
        level: String?,
        wordCount: Int?,
    ): Flow<EssayStreamEvent> = if (useMock()) {
        mock.generateStream(headwords, level, wordCount)
    } else {
        remote.generateStream(headwords, level, wordCount)
    }
}
