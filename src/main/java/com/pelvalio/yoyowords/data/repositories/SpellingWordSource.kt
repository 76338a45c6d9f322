/*
 * Declares the suspend lookups the spelling stage uses for word details: a queue page, a batch by
 * ids, and a cursor-paged browse queue.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail

/**
 * 拼写阶段获取单词详情的数据来源抽象。
 */
interface SpellingWordSource {
    suspend fun fetchSpellingQueue(
        bookId: String,
        sort: String,
        limit: Int,
    ): SpellingQueuePage

    suspend fun fetchBatchByIds(
        bookId: String,
        wordIds: List<String>,
        sort: String,
    ): List<WordDetail>

    /**
     * The returned page's nextCursor may be null.
     */
    suspend fun fetchBrowseQueue(
        bookId: String,
        sort: String,
        startEntryId: String?,
        cursor: String?,
        limit: Int,
    ): WordDetailBrowsePage
}
