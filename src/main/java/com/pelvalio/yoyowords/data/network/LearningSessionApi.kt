package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.GlimpseRequestDto
import com.pelvalio.yoyowords.data.models.LearningQueueResponseDto
import com.pelvalio.yoyowords.data.models.ReviewFeedbackRequestDto
import com.pelvalio.yoyowords.data.models.ReviewQueueResponseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** 记词 / 复习队列 + glimpse / 复习反馈 */
interface LearningSessionApi {
    /** `GET /wordbooks/{bookId}/learning/queue` */
    @GET("wordbooks/{bookId}/learning/queue")
    suspend fun fetchLearningQueue(
        @Path("bookId") bookId: String,
        @Query("limit") limit: Int,
        @Query("sort") sort: String,
    ): LearningQueueResponseDto

    /** `GET /wordbooks/{bookId}/review/queue` */
    @GET("wordbooks/{bookId}/review/queue")
    suspend fun fetchReviewQueue(
        @Path("bookId") bookId: String,
        @Query("limit") limit: Int,
        @Query("sort") sort: String,
    ): ReviewQueueResponseDto

    /** `POST /wordbooks/{bookId}/learning/glimpse` —— 无 body */
    @POST("wordbooks/{bookId}/learning/glimpse")
    suspend fun glimpse(
        @Path("bookId") bookId: String,
        @Body body: GlimpseRequestDto,
    ): Response<Unit>

    /** `POST /wordbooks/{bookId}/review/feedback` —— 无 body */
    @POST("wordbooks/{bookId}/review/feedback")
    suspend fun submitFeedback(
        @Path("bookId") bookId: String,
        @Body body: ReviewFeedbackRequestDto,
    ): Response<Unit>
}
