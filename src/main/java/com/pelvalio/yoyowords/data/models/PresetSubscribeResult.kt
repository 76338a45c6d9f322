/*
 * Sealed two-case outcome where each case carries a word book id, so `when` checks over it can be
 * exhaustive.
 */
package com.pelvalio.yoyowords.data.models

sealed interface PresetSubscribeResult {
    data class Created(
        val wordBookId: String
    ) : PresetSubscribeResult

    data class AlreadySubscribed(
        val wordBookId: String
    ) : PresetSubscribeResult
}
