/*
 * Declares Retrofit suspend endpoints for word books: listing, creating, editing, deleting and
 * pinning books, paging a book's words, and adding or removing words. Each method is one HTTP
 * request whose JSON body and response map onto the model DTOs, and a failed call surfaces as an
 * exception from the suspend function. Two methods share PATCH wordbooks/{id}: one takes a typed
 * status body, the other a raw body.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.AddWordBody
import com.pelvalio.yoyowords.data.models.AddWordsBatchBody
import com.pelvalio.yoyowords.data.models.BatchAddWordsResponseDto
import com.pelvalio.yoyowords.data.models.BookAllWordsResponseDto
import com.pelvalio.yoyowords.data.models.CreateWordBookBody
import com.pelvalio.yoyowords.data.models.RemoveWordsBody
import com.pelvalio.yoyowords.data.models.UpdateStatusBody
import com.pelvalio.yoyowords.data.models.WordBookDetailDto
import com.pelvalio.yoyowords.data.models.WordBookListResponseDto
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** `/wordbooks` CRUD, pin and word membership. */
interface WordBookApi {
    @GET("wordbooks")
    suspend fun list(): WordBookListResponseDto

    @POST("wordbooks")
    suspend fun create(@Body body: CreateWordBookBody): WordBookDetailDto

    /** Sends a prebuilt request body, so the caller decides which fields go out. */
    @PATCH("wordbooks/{id}")
    suspend fun update(
        @Path("id") id: String,
        @Body body: RequestBody,
    ): WordBookDetailDto

    /**
     * Declared with no return value, so any response body is discarded.
     */
    @DELETE("wordbooks/{id}")
    suspend fun delete(@Path("id") id: String)

    /**
     * Pinning returns the full book list, not just the toggled book.
     */
    @POST("wordbooks/{id}/pin")
    suspend fun togglePin(@Path("id") id: String): WordBookListResponseDto

    @GET("wordbooks/{id}")
    suspend fun detail(@Path("id") id: String): WordBookDetailDto

    /** Optional `cursor` pages the list; omitted for the first page. */
    @GET("wordbooks/{id}/words")
    suspend fun allWords(
        @Path("id") id: String,
        @Query("sort") sort: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String? = null,
    ): BookAllWordsResponseDto

    /**
     * Uses the same path and verb as update, but the converter serialises the typed
     * UpdateStatusBody instead of receiving a prebuilt RequestBody.
     */
    @PATCH("wordbooks/{id}")
    suspend fun updateStatus(
        @Path("id") id: String,
        @Body body: UpdateStatusBody,
    ): WordBookDetailDto

    @POST("wordbooks/{id}/words")
    suspend fun addWord(
        @Path("id") id: String,
        @Body body: AddWordBody,
    ): WordBookDetailDto

    /**
     * The batch variant returns a BatchAddWordsResponseDto instead of the updated book.
     */
    @POST("wordbooks/{id}/words/batch")
    suspend fun addWordsBatch(
        @Path("id") id: String,
        @Body body: AddWordsBatchBody,
    ): BatchAddWordsResponseDto

    /** `DELETE` carrying a JSON body. */
    @HTTP(method = "DELETE", path = "wordbooks/{id}/words", hasBody = true)
    suspend fun removeWords(
        @Path("id") id: String,
        @Body body: RemoveWordsBody,
    )
}
