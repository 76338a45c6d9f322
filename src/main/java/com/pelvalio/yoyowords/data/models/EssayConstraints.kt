/*
 * Holds the lower and upper headword count limits as compile-time constants.
 */
package com.pelvalio.yoyowords.data.models

object EssayConstraints {
    const val MIN_HEADWORDS = 3
    const val MAX_HEADWORDS = 20
}
