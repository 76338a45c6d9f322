/*
 * Declares a suspending call that plays a headword in a given accent, and a separate call to stop
 * playback.
 */
package com.pelvalio.yoyowords.features.dictation

interface DictationAudioPlayer {
    suspend fun play(headword: String, accent: String)
    fun stop()
}
