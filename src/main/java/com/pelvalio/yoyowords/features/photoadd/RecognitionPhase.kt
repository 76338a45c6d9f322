/*
 * A closed set of recognition phases; only Enriching carries a recognized count, and only Failed
 * carries a message.
 */
package com.pelvalio.yoyowords.features.photoadd

sealed interface RecognitionPhase {
    data object Idle : RecognitionPhase
    data object Ready : RecognitionPhase
    data object Uploading : RecognitionPhase
    data object Recognizing : RecognitionPhase
    data class Enriching(val recognizedCount: Int) : RecognitionPhase
    data class Failed(val message: String) : RecognitionPhase
}
