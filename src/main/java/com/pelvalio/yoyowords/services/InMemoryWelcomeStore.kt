package com.pelvalio.yoyowords.services

/** Non-persisting [WelcomeStore] that keeps the flag in memory only. */
class InMemoryWelcomeStore(initialSeen: Boolean = false) : WelcomeStore {
    /**
     * Starts from initialSeen and is lost whenever this instance is discarded.
     */
    private var seen: Boolean = initialSeen

    override fun hasSeenWelcome(): Boolean = seen
    override fun markSeen() {
        seen = true
    }
    override fun reset() {
        seen = false
    }
}
