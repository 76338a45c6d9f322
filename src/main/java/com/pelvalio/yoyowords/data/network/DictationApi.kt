/*
 * Retrofit endpoints for dictation: loading the home data, and starting, fetching, grading and
 * deleting a session by its id. Most calls decode JSON into DTOs. Grading returns the raw streamed
 * body instead, which the caller must read and close.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.DictationHomeResponseDto
import com.pelvalio.yoyowords.data.models.DictationSessionDetailResponseDto
import com.pelvalio.yoyowords.data.models.DictationStartRequestDto
import com.pelvalio.yoyowords.data.models.DictationStartResponseDto
import com.pelvalio.yoyowords.data.models.GradePhotoRequestDto
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

interface DictationApi {
    @GET("dictation/home")
    suspend fun home(): DictationHomeResponseDto

    @POST("dictation/sessions")
    suspend fun startSession(@Body body: DictationStartRequestDto): DictationStartResponseDto

    /**
     * The sessionId is placed into the path, and the grade-photo and delete endpoints take the
     * same id.
     */
    @GET("dictation/sessions/{sessionId}")
    suspend fun sessionDetail(@Path("sessionId") sessionId: String): DictationSessionDetailResponseDto

    /** Streamed SSE grading. Use [Streaming] so the [ResponseBody] is read incrementally. */
    @Streaming
    @Headers("Accept: text/event-stream")
    @POST("dictation/sessions/{sessionId}/grade-photo")
    suspend fun gradePhoto(
        @Path("sessionId") sessionId: String,
        @Body body: GradePhotoRequestDto,
    ): ResponseBody

    /**
     * Returns Unit, so a success has no body. A non-2xx status throws HttpException, which
     * toApiException can convert.
     */
    @DELETE("dictation/sessions/{sessionId}")
    suspend fun deleteSession(@Path("sessionId") sessionId: String)
}
