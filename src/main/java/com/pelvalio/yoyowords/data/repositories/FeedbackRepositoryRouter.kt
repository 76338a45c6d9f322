/*
 * Forwards feedback submission to the mock or remote repository, reading useMock on each call;
 * with the default lambda, remote is used.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.FeedbackDraft
import com.pelvalio.yoyowords.data.network.ApiException
import java.io.IOException

class FeedbackRepositoryRouter(
    private val mock: FeedbackRepository,
    private val remote: FeedbackRepository,
    private val useMock: () -> Boolean = { false },
) : FeedbackRepository {
    @Throws(ApiException::class, IOException::class)
    override suspend fun submit(draft: FeedbackDraft) {
        // Exceptions from the chosen delegate pass through unchanged.
        if (useMock()) {
            mock.submit(draft)
        } else {
            remote.submit(draft)
        }
    }
}
