/*
 * Declares the Retrofit endpoints for a two-step image upload: a sign request comes first, and a
 * later confirm request returns the stored image record.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.ConfirmUploadRequest
import com.pelvalio.yoyowords.data.models.SignUploadRequest
import com.pelvalio.yoyowords.data.models.SignUploadResponse
import com.pelvalio.yoyowords.data.models.UploadedImageDto
import retrofit2.http.Body
import retrofit2.http.POST

/** `POST /uploads/{sign,confirm}` - signs an upload and later confirms the
 *  uploaded image. */
interface UploadsApi {
    @POST("uploads/sign")
    suspend fun sign(@Body body: SignUploadRequest): SignUploadResponse

    /**
     * Second step, after sign; the response describes the confirmed image.
     */
    @POST("uploads/confirm")
    suspend fun confirm(@Body body: ConfirmUploadRequest): UploadedImageDto
}
