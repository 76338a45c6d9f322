package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.SubmitFeedbackRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** 用户反馈 */
interface FeedbackApi {
    /** `POST /feedback` —— 返回 Response<Unit> */
    @POST("feedback")
    suspend fun submit(
        @Body body: SubmitFeedbackRequestDto,
    ): Response<Unit>
}
