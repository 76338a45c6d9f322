/*
 * Returns the same null content type for every lazy list item.
 */
package com.pelvalio.yoyowords.features.dictation

// Default content type: no content type for any item.
private object NullContentType : (Any?) -> Nothing? {
    /**
     * A null content type puts every item in the lazy list's one shared reuse pool.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
