/*
 * Declares the learning session calls: new-word and review queue pages fetched per book with a
 * sort and limit, plus two writes keyed by book and word id.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.WordListSort

/**
 * 学习相关数据访问接口；实现分 mock / 远端。
 */
interface LearningSessionRepository {
    suspend fun fetchNewWordQueue(bookId: String, sort: WordListSort, limit: Int): NewWordQueuePage

    suspend fun fetchReviewQueue(bookId: String, sort: WordListSort, limit: Int): ReviewQueuePage

    suspend fun markGlimpsedIfNew(bookId: String, wordId: String)

    suspend fun submitFeedback(bookId: String, wordId: String, level: MemoryLevel)
}
