/*
 * Retrofit service for streaming photo recognition; @Streaming leaves the body unbuffered, so
 * callers read it incrementally and must close it.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.PhotoRecognizeRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

// 照片识别 (POST ai/photo/recognize-stream); 流式响应, 读超时由 ApiClient 关闭
interface AIPhotoApi {
    @Streaming
    @POST("ai/photo/recognize-stream")
    suspend fun recognizeStream(@Body body: PhotoRecognizeRequestBody): ResponseBody
}
