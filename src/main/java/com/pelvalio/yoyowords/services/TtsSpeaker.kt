package com.pelvalio.yoyowords.services

/**
 * Injectable text-to-speech interface.
 */
interface TtsSpeaker {
    fun speak(text: String)
    /**
     * Unlike shutdown, stop is not documented to release the engine.
     */
    fun stop()
    /** Releases the speech engine. */
    fun shutdown()
}
