package com.pelvalio.yoyowords.features.essay

/**
 * Reading lifecycle of the essay screen. [Idle] = not reading.
 * [Speaking] = the sentence at [Speaking.sentenceIndex] is being spoken; advancing to
 * the next sentence lives in [EssayReader]'s coroutine. [Paused] = reading paused,
 * index kept so [EssayReader.resume] restarts from the paused sentence.
 */
sealed interface EssayReadingPhase {
    data object Idle : EssayReadingPhase

    /**
     * Data classes compare by index, so setting an equal Speaking value on the StateFlow emits
     * nothing new.
     */
    data class Speaking(
        val sentenceIndex: Int,
    ) : EssayReadingPhase

    data class Paused(
        val sentenceIndex: Int,
    ) : EssayReadingPhase
}
