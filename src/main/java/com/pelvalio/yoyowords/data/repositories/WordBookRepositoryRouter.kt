/*
 * Routes every WordBookRepository call to either the mock or the remote delegate, deciding
 * separately for each call by invoking useMock right before delegating. The choice is not cached,
 * so flipping the flag between calls can send one step of a flow to remote and the next to mock.
 * Arguments go through unchanged, and results or exceptions come back from the chosen delegate as
 * is.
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

/**
 * With the default useMock, every call goes to remote.
 */
class WordBookRepositoryRouter(
    private val mock: WordBookRepository,
    private val remote: WordBookRepository,
    private val useMock: () -> Boolean = { false },
) : WordBookRepository {
    // Each expression-bodied method picks the delegate inline and calls the same method on it.
    override suspend fun fetchList(): WordBookListPayload = (if (useMock()) mock else remote).fetchList()

    override suspend fun create(request: CreateWordBookRequest): WordBookListItem = (if (useMock()) mock else remote).create(request)

    override suspend fun fetchDetail(id: String): WordBookDetail = (if (useMock()) mock else remote).fetchDetail(id)

    override suspend fun update(
        id: String,
        request: UpdateWordBookRequest,
    ): WordBookDetail = (if (useMock()) mock else remote).update(id, request)

    override suspend fun togglePin(id: String): WordBookListPayload = (if (useMock()) mock else remote).togglePin(id)

    override suspend fun delete(id: String): WordBookListPayload = (if (useMock()) mock else remote).delete(id)

    override suspend fun updateStatus(
        id: String,
        status: WordBookStatus,
    ): WordBookListPayload = (if (useMock()) mock else remote).updateStatus(id, status)

    // Unit-returning methods make the same choice with an if statement instead.
    override suspend fun addWord(
        bookId: String,
        wordId: String,
    ) {
        if (useMock()) {
            mock.addWord(bookId, wordId)
        } else {
            remote.addWord(bookId, wordId)
        }
    }

    override suspend fun fetchAllWords(
        bookId: String,
        sort: WordListSort,
        cursor: String?,
        limit: Int,
    ): WordListPage =
        if (useMock()) {
            mock.fetchAllWords(bookId, sort, cursor, limit)
        } else {
            remote.fetchAllWords(bookId, sort, cursor, limit)
        }

    override suspend fun removeWords(
        bookId: String,
        wordIds: List<String>,
    ) {
        if (useMock()) {
            mock.removeWords(bookId, wordIds)
        } else {
            remote.removeWords(bookId, wordIds)
        }
    }

    // useMock is read once per call, so one batch goes entirely to a single delegate.
    override suspend fun addWordsBatch(
        bookId: String,
        headwords: List<String>,
        sourceImageId: String?,
    ): BatchAddResult =
        if (useMock()) {
            mock.addWordsBatch(bookId, headwords, sourceImageId)
        } else {
            remote.addWordsBatch(bookId, headwords, sourceImageId)
        }
}
