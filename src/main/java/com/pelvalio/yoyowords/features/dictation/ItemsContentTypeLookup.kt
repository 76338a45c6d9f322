/*
 * Turns an index into contentType of items at that index; an out-of-range index throws.
 */
package com.pelvalio.yoyowords.features.dictation

private class ItemsContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
