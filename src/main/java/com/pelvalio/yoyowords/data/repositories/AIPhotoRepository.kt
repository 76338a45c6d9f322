/*
 * Contract for turning an image that has already been uploaded, identified by imageId, into a Flow
 * of recognition events.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIPhotoEvent
import com.pelvalio.yoyowords.data.models.RecognizePhotoPurpose
import kotlinx.coroutines.flow.Flow

/** Streams photo recognition events for an uploaded image. */
interface AIPhotoRepository {
    /**
     * Callers that omit purpose get WordbookAdd.
     */
    fun recognizeStream(
        imageId: String,
        purpose: RecognizePhotoPurpose = RecognizePhotoPurpose.WordbookAdd,
    ): Flow<AIPhotoEvent>
}
