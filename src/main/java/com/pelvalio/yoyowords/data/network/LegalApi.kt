package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.LegalDocumentsResponseDto
import retrofit2.http.GET

/** 协议列表 */
interface LegalApi {
    /** `GET /legal/documents` */
    @GET("legal/documents")
    suspend fun documents(): LegalDocumentsResponseDto
}
