/*
 * Declares feedback submission, which returns nothing and reports failure by throwing ApiException
 * or IOException.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.FeedbackDraft
import com.pelvalio.yoyowords.data.network.ApiException
import java.io.IOException

interface FeedbackRepository {
    @Throws(ApiException::class, IOException::class)
    suspend fun submit(draft: FeedbackDraft)
}
