/*
 * Wraps a word detail for spelling and exposes the word's id as the item's id.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import com.pelvalio.yoyowords.data.models.WordDetail

data class SpellingItem(val word: WordDetail) {
    val id: String get() = word.id
}
