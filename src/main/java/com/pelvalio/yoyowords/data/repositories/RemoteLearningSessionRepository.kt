/*
 * Reads a book's new-word and review queues and reports glimpses and memory feedback, all through
 * one API instance created with the repository. Both queue fetches pass the limit and the sort's
 * raw value. They map each returned item to its domain form and keep the server's total next to
 * the page.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.GlimpseRequestDto
import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.ReviewFeedbackRequestDto
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.models.toReviewQueueItem
import com.pelvalio.yoyowords.data.models.toWordDetail
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.LearningSessionApi

/** 学习会话仓库：新词队列 / 复习队列 / 预览 / 反馈。 */
class RemoteLearningSessionRepository(client: ApiClient) : LearningSessionRepository {

    private val api = client.create(LearningSessionApi::class.java)

    override suspend fun fetchNewWordQueue(
        bookId: String,
        sort: WordListSort,
        limit: Int,
    ): NewWordQueuePage {
        val dto = api.fetchLearningQueue(bookId, limit = limit, sort = sort.raw)
        // The total comes from the response, not items.size, so it can be larger than the page.
        return NewWordQueuePage(items = dto.items.map { it.toWordDetail() }, total = dto.total)
    }

    override suspend fun fetchReviewQueue(
        bookId: String,
        sort: WordListSort,
        limit: Int,
    ): ReviewQueuePage {
        val dto = api.fetchReviewQueue(bookId, limit = limit, sort = sort.raw)
        return ReviewQueuePage(items = dto.items.map { it.toReviewQueueItem() }, total = dto.total)
    }

    /**
     * No newness check happens here: the glimpse request is sent on every call, with the second
     * field null, and its result is ignored.
     */
    override suspend fun markGlimpsedIfNew(bookId: String, wordId: String) {
        api.glimpse(bookId, GlimpseRequestDto(wordId, null))
    }

    override suspend fun submitFeedback(bookId: String, wordId: String, level: MemoryLevel) {
        // The raw level is clamped to 0..3, so a raw value of 5 is sent as 3 and -1 as 0.
        api.submitFeedback(
            bookId,
            ReviewFeedbackRequestDto(wordId, level.raw.coerceIn(0, 3), null),
        )
    }
}
