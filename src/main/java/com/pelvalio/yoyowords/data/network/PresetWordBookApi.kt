package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.PresetLibraryListResponseDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeRequestDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeResponseDto
import com.pelvalio.yoyowords.data.models.PresetWordBookDetailResponseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** 预设词书目录 */
interface PresetWordBookApi {
    /** `GET /preset-wordbooks?category=&q=` */
    @GET("preset-wordbooks")
    suspend fun list(
        @Query("category") category: String? = null,
        @Query("q") q: String? = null,
    ): PresetLibraryListResponseDto

    /** `GET /preset-wordbooks/{slug}` */
    @GET("preset-wordbooks/{slug}")
    suspend fun detail(@Path("slug") slug: String): PresetWordBookDetailResponseDto

    /** `POST /preset-wordbooks/{slug}/subscribe` */
    @POST("preset-wordbooks/{slug}/subscribe")
    suspend fun subscribe(
        @Path("slug") slug: String,
        @Body body: PresetSubscribeRequestDto,
    ): Response<PresetSubscribeResponseDto>
}
