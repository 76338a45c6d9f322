package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.LearningQueueResponseDto
import com.pelvalio.yoyowords.data.models.SpellingBatchResponseDto
import com.pelvalio.yoyowords.data.models.SpellingBrowseResponseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** 拼写队列的三个读端点 */
interface SpellingQueueApi {
    /** `GET /wordbooks/{bookId}/spelling/queue` */
    @GET("wordbooks/{bookId}/spelling/queue")
    suspend fun fetchSpellingQueue(
        @Path("bookId") bookId: String,
        @Query("limit") limit: Int,
        @Query("sort") sort: String,
    ): LearningQueueResponseDto

    /** `GET /wordbooks/{bookId}/words/browse` —— 全词浏览，按 startEntryId / cursor 分页。 */
    @GET("wordbooks/{bookId}/words/browse")
    suspend fun fetchBrowseQueue(
        @Path("bookId") bookId: String,
        @Query("sort") sort: String,
        @Query("limit") limit: Int,
        @Query("startEntryId") startEntryId: String?,
        @Query("cursor") cursor: String?,
    ): SpellingBrowseResponseDto

    /** `GET /wordbooks/{bookId}/words/batch?wordIds=&sort=` —— 按词条 ID 批量取词。 */
    @GET("wordbooks/{bookId}/words/batch")
    suspend fun fetchBatchByIds(
        @Path("bookId") bookId: String,
        @Query("wordIds") wordIds: String,
        @Query("sort") sort: String,
    ): SpellingBatchResponseDto
}
