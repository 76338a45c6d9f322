package com.pelvalio.yoyowords.features.essay

import com.pelvalio.yoyowords.data.models.EssayDraft

/**
 * Lifecycle of an essay generation request.
 */
sealed interface EssayPhase {
    /** Request in flight, nothing received yet. */
    data object Generating : EssayPhase

    /** Streaming — [Streaming.partial] holds what has been parsed so far. */
    data class Streaming(val partial: EssayDraft.Partial) : EssayPhase

    /** Done — the full [EssayDraft] is available. */
    data class Ready(val draft: EssayDraft) : EssayPhase

    /** Generation failed with [message]. */
    data class Failed(val message: String) : EssayPhase
}
