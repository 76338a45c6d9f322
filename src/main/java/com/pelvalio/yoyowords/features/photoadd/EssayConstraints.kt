package com.pelvalio.yoyowords.features.photoadd

/** Shared headword-count bounds for essays. */
object EssayConstraints {
    /**
     * Essay headword-count bounds; keep MIN_HEADWORDS no greater than MAX_HEADWORDS.
     */
    const val MIN_HEADWORDS = 3
    const val MAX_HEADWORDS = 20
}
