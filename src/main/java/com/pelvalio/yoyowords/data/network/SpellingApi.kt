package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.SpellingFinishRequestDto
import com.pelvalio.yoyowords.data.models.SpellingStartRequestDto
import com.pelvalio.yoyowords.data.models.SpellingStartResponseDto
import com.pelvalio.yoyowords.data.models.SpellingSubmitRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** 拼写练习会话 */
interface SpellingApi {
    /** `POST /spelling/sessions` */
    @POST("spelling/sessions")
    suspend fun startSession(
        @Body body: SpellingStartRequestDto,
    ): SpellingStartResponseDto

    /** `POST /spelling/sessions/{sessionId}/submit` —— 无 body */
    @POST("spelling/sessions/{sessionId}/submit")
    suspend fun submitAttempt(
        @Path("sessionId") sessionId: String,
        @Body body: SpellingSubmitRequestDto,
    ): Response<Unit>

    /** `POST /spelling/sessions/{sessionId}/finish` —— 无 body */
    @POST("spelling/sessions/{sessionId}/finish")
    suspend fun finishSession(
        @Path("sessionId") sessionId: String,
        @Body body: SpellingFinishRequestDto,
    ): Response<Unit>
}
