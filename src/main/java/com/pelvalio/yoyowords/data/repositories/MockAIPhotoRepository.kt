/*
 * Emits a fixed, scripted sequence of AI photo events as a cold flow: each recognized batch in
 * order, then one enriched list, then an optional error, then Done. Every collection replays the
 * same sequence from the start, and the imageId and purpose arguments are ignored. Setting
 * stepDelayMs above zero spaces out the steps.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIEnrichedItem
import com.pelvalio.yoyowords.data.models.AIPhotoEvent
import com.pelvalio.yoyowords.data.models.AIRecognizedItem
import com.pelvalio.yoyowords.data.models.RecognizePhotoPurpose

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * In-memory stub: emits the constructor-supplied batches with optional
 * `delay()` between steps so previews / unit tests can drive the
 * Importing UI through every phase without a backend.
 */
class MockAIPhotoRepository(
    private val recognizedBatches: List<List<AIRecognizedItem>> = defaultRecognizedBatches,
    private val enrichedItems: List<AIEnrichedItem> = defaultEnrichedItems,
    private val stepDelayMs: Long = 0L,
    private val errorAtEnd: AIPhotoEvent.Error? = null,
) : AIPhotoRepository {

    override fun recognizeStream(
        imageId: String,
        purpose: RecognizePhotoPurpose,
    ): Flow<AIPhotoEvent> = flow {
        // Emits one Recognized event per batch, so the default data gives two events.
        for (batch in recognizedBatches) {
            if (stepDelayMs > 0) delay(stepDelayMs)
            emit(AIPhotoEvent.Recognized(batch))
        }
        // This step is skipped when the list is empty, and no delay is spent on it.
        if (enrichedItems.isNotEmpty()) {
            if (stepDelayMs > 0) delay(stepDelayMs)
            emit(AIPhotoEvent.Enriched(enrichedItems))
        }
        // Done still follows the error, so collectors see both events.
        if (errorAtEnd != null) emit(errorAtEnd)
        emit(AIPhotoEvent.Done)
    }

    companion object {
        /**
         * The second batch holds the false flags, matching the last two enriched items.
         */
        val defaultRecognizedBatches: List<List<AIRecognizedItem>> = listOf(
            listOf(AIRecognizedItem("abandon", true), AIRecognizedItem("abolish", true)),
            listOf(AIRecognizedItem("abrupt", false), AIRecognizedItem("absurd", false)),
        )

        val defaultEnrichedItems: List<AIEnrichedItem> = listOf(
            AIEnrichedItem("w-abandon", "abandon", "ə'bændən", "v. 放弃, 抛弃", true),
            AIEnrichedItem("w-abolish", "abolish", "ə'bɒlɪʃ", "v. 废除, 废止", true),
            AIEnrichedItem("w-abrupt", "abrupt", "ə'brʌpt", "adj. 突然的; 唐突的", false),
            AIEnrichedItem("w-absurd", "absurd", "əb'sɜːd", "adj. 荒谬的; 可笑的", false),
        )
    }
}
