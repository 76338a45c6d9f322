package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.WordDetailResponseDto
import com.pelvalio.yoyowords.data.models.WordSuggestResponseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** `GET /words/suggest` and `GET /words/:headword`. */
interface WordApi {
    /**
     * q and limit are passed through as given; this client applies no bound of its own.
     */
    @GET("words/suggest")
    suspend fun suggest(
        @Query("q") q: String,
        @Query("limit") limit: Int,
    ): WordSuggestResponseDto

    /** The `{headword}` is URL-encoded by Retrofit's path resolution. */
    @GET("words/{headword}")
    suspend fun detail(@Path("headword") headword: String): WordDetailResponseDto
}
