package com.pelvalio.yoyowords.services

/**
 * Buffers a single pending word to speak until the TTS engine is ready.
 *
 * [offer] parks a word while the engine is not ready instead of dropping it; [markReadyAndDrain]
 * flips the buffer ready and returns the parked word (at most one) so it can be spoken, after
 * which [isReady] reports `true` and further offers are refused. [clear] discards the parked word.
 *
 * State lives behind `@Volatile` so writes from one thread are visible to reads on another, and
 * [offer] and [markReadyAndDrain] hold the buffer's lock, so a word offered while the engine turns
 * ready is either drained or refused, never parked after the drain.
 */
class PendingSpeakBuffer {
    @Volatile
    private var pending: String? = null

    @Volatile
    private var ready: Boolean = false

    val isReady: Boolean get() = ready

    /**
     * Parks [word] when the engine is not yet ready. Returns `true` when buffered, `false` when
     * the engine is already ready (the caller should speak immediately instead).
     */
    @Synchronized
    fun offer(word: String): Boolean {
        if (ready) return false
        // This overwrites any earlier parked word, so only the latest offer before ready survives.
        pending = word
        return true
    }

    /**
     * Marks the engine ready and returns the parked word, clearing the buffer so it is drained
     * exactly once.
     */
    @Synchronized
    fun markReadyAndDrain(): String? {
        // ready is never reset, so every later offer returns false.
        ready = true
        val word = pending
        pending = null
        return word
    }

    /** Discards any parked word without marking ready. */
    fun clear() {
        // ready is left as it is, so a buffer that was already ready stays ready.
        pending = null
    }
}
