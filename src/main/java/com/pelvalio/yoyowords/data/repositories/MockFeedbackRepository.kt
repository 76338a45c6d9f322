package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.FeedbackDraft

/** Mock that accepts every submission and persists nothing. */
class MockFeedbackRepository : FeedbackRepository {
    /**
     * Returns normally for every draft, so callers always see success.
     */
    override suspend fun submit(draft: FeedbackDraft) {
        // No-op on mock.
    }
}
