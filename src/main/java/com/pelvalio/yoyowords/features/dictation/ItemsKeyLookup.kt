/*
 * Returns key applied to the item at the given index of items.
 */
package com.pelvalio.yoyowords.features.dictation

private class ItemsKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
