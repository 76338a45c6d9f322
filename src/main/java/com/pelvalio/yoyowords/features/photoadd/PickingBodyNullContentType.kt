/*
 * Content-type function that returns null for any item, so all items share one type.
 */
package com.pelvalio.yoyowords.features.photoadd

internal object PickingBodyNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
