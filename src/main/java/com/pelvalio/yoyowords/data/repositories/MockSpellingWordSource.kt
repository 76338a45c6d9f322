package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail

/**
 * Fixture-backed mock that never touches the network:
 *
 *  - [fetchSpellingQueue]: [pool] is assumed already in the requested `sort`
 *    order; the first `limit` entries are returned and `total` = [total] (or
 *    the pool size when null).
 *  - [fetchBrowseQueue]: a page of the first `limit` entries with a fixed
 *    [browseNextCursor].
 *  - [fetchBatchByIds]: the first `wordIds.size` pool entries.
 */
class MockSpellingWordSource(
    private val pool: List<WordDetail> = emptyList(),
    private val total: Int? = null,
    private val browseNextCursor: String? = null,
) : SpellingWordSource {
    /**
     * bookId and sort are ignored. total can differ from the words returned: a pool of 3 with
     * total 50 and limit 10 gives 3 words and total 50.
     */
    override suspend fun fetchSpellingQueue(
        bookId: String,
        sort: String,
        limit: Int,
    ): SpellingQueuePage = SpellingQueuePage(
        items = pool.take(limit),
        total = total ?: pool.size,
    )

    /**
     * The cursor and startEntryId are ignored, so every page repeats the same words. A non-null
     * browseNextCursor never ends paging.
     */
    override suspend fun fetchBrowseQueue(
        bookId: String,
        sort: String,
        startEntryId: String?,
        cursor: String?,
        limit: Int,
    ): WordDetailBrowsePage = WordDetailBrowsePage(
        items = pool.take(limit),
        nextCursor = browseNextCursor,
    )

    /**
     * Ids are not matched. Entries are returned by position, and fewer are returned when the pool
     * is shorter.
     */
    override suspend fun fetchBatchByIds(
        bookId: String,
        wordIds: List<String>,
        sort: String,
    ): List<WordDetail> = pool.take(wordIds.size)
}
