package com.pelvalio.yoyowords.features.photoadd

/**
 * Ignores its argument and always returns null.
 */
internal object PickingBodyNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
