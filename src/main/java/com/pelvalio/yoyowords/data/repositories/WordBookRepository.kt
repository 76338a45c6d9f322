/*
 * Declares the suspend operations on word books: listing, creating, reading, editing, pinning,
 * deleting and changing the status of a book, and adding, listing, removing and batch-adding its
 * words.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.UpdateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.models.WordBookListPayload
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.models.WordListPage
import com.pelvalio.yoyowords.data.models.WordListSort

interface WordBookRepository {
    suspend fun fetchList(): WordBookListPayload

    suspend fun create(request: CreateWordBookRequest): WordBookListItem

    suspend fun fetchDetail(id: String): WordBookDetail

    suspend fun update(
        id: String,
        request: UpdateWordBookRequest,
    ): WordBookDetail

    /**
     * togglePin, delete and updateStatus each return a whole WordBookListPayload rather than only
     * the changed book.
     */
    suspend fun togglePin(id: String): WordBookListPayload

    suspend fun delete(id: String): WordBookListPayload

    suspend fun updateStatus(
        id: String,
        status: WordBookStatus,
    ): WordBookListPayload

    suspend fun addWord(
        bookId: String,
        wordId: String,
    )

    /**
     * Pages are requested with a nullable cursor and a limit.
     */
    suspend fun fetchAllWords(
        bookId: String,
        sort: WordListSort,
        cursor: String?,
        limit: Int,
    ): WordListPage

    suspend fun removeWords(
        bookId: String,
        wordIds: List<String>,
    )

    /**
     * Takes headwords rather than word ids, unlike addWord and removeWords, plus a nullable
     * sourceImageId.
     */
    suspend fun addWordsBatch(
        bookId: String,
        headwords: List<String>,
        sourceImageId: String?,
    ): BatchAddResult
}
