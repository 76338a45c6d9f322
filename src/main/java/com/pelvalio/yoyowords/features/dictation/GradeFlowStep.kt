/*
 * Two grading steps: capture, then a report holding the captured image bytes.
 */
package com.pelvalio.yoyowords.features.dictation

sealed interface GradeFlowStep {
    data object Capture : GradeFlowStep
    data class Report(val imageData: ByteArray) : GradeFlowStep
}
