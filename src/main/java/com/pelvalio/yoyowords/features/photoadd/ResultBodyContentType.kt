/*
 * Turns an item-to-content-type function into an index lookup on items; an out-of-range index
 * throws.
 */
package com.pelvalio.yoyowords.features.photoadd

internal class ResultBodyContentType(val contentType: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
