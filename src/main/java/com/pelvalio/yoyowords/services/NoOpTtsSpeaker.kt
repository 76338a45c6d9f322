package com.pelvalio.yoyowords.services

/** Speaker that produces no audio output. */
object NoOpTtsSpeaker : TtsSpeaker {
    /**
     * Every call returns at once and ignores its input; nothing is recorded.
     */
    override fun speak(text: String) = Unit

    override fun stop() = Unit

    override fun shutdown() = Unit
}
