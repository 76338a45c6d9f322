package com.pelvalio.yoyowords.features.dictation

// Default item key: no key for any item.
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
