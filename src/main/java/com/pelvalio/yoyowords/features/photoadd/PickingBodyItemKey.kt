/*
 * Index-based key adapter: key receives items[index], so keys follow items, not positions.
 */
package com.pelvalio.yoyowords.features.photoadd

private class PickingBodyItemKey(val key: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
