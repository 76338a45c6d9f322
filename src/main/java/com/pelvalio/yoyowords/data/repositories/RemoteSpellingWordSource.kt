/*
 * Fetches word lists for a book from the server in three shapes: one limited spelling page with a
 * total count, a browse page that moves forward by cursor, and a batch of chosen word ids. Each
 * response's items are mapped to WordDetail through toWordDetail. The class keeps no state besides
 * the service.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.toWordDetail
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.SpellingQueueApi

/** 云端拼写队列。 */
class RemoteSpellingWordSource(
    client: ApiClient,
) : SpellingWordSource {
    private val api = client.create(SpellingQueueApi::class.java)

    override suspend fun fetchSpellingQueue(
        bookId: String,
        sort: String,
        limit: Int,
    ): SpellingQueuePage {
        // The API takes limit before sort, the reverse of this method's parameter order, so both
        // are passed by position on purpose.
        val dto = api.fetchSpellingQueue(bookId, limit, sort)
        return SpellingQueuePage(
            items = dto.items.map { it.toWordDetail() },
            total = dto.total,
        )
    }

    override suspend fun fetchBrowseQueue(
        bookId: String,
        sort: String,
        startEntryId: String?,
        cursor: String?,
        limit: Int,
    ): WordDetailBrowsePage {
        // Empty strings are turned into null, so "" is sent exactly as if no start entry or cursor
        // had been given.
        val entry = startEntryId?.takeIf { it.isNotEmpty() }
        val cur = cursor?.takeIf { it.isNotEmpty() }
        val dto =
            api.fetchBrowseQueue(
                bookId = bookId,
                sort = sort,
                limit = limit,
                startEntryId = entry,
                cursor = cur,
            )
        return WordDetailBrowsePage(
            items = dto.items.map { it.toWordDetail() },
            nextCursor = dto.nextCursor,
        )
    }

    override suspend fun fetchBatchByIds(
        bookId: String,
        wordIds: List<String>,
        sort: String,
    ): List<WordDetail> {
        // The ids travel as one comma-separated string: ["a", "b"] becomes "a,b", and an empty
        // list becomes "".
        val csv = wordIds.joinToString(",")
        val dto =
            api.fetchBatchByIds(
                bookId = bookId,
                wordIds = csv,
                sort = sort,
            )
        // Only the items are returned; the rest of the response is dropped.
        return dto.items.map { it.toWordDetail() }
    }
}
