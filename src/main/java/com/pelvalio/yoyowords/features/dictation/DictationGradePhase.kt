/*
 * Lists the grading states: idle, streaming, complete, finalized, and failed with a message.
 */
package com.pelvalio.yoyowords.features.dictation

sealed interface DictationGradePhase {
    data object Idle : DictationGradePhase
    data object Streaming : DictationGradePhase
    data object Complete : DictationGradePhase
    data object Finalized : DictationGradePhase
    data class Failed(val message: String) : DictationGradePhase
}
