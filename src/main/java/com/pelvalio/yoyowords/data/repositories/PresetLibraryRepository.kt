/*
 * Contract for listing preset word books, filtered by an optional category and query, loading one
 * by slug, and subscribing to one with an optional daily target.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.PresetLibraryPayload
import com.pelvalio.yoyowords.data.models.PresetSubscribeResult
import com.pelvalio.yoyowords.data.models.PresetWordBookDetail
import com.pelvalio.yoyowords.data.network.ApiException
import java.io.IOException

interface PresetLibraryRepository {
    suspend fun fetchLibrary(category: String?, query: String?): PresetLibraryPayload
    suspend fun fetchDetail(slug: String): PresetWordBookDetail

    /**
     * Only this method declares its exceptions for Java callers.
     */
    @Throws(ApiException::class, IOException::class)
    suspend fun subscribe(slug: String, dailyTarget: Int?): PresetSubscribeResult
}
