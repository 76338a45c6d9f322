/*
 * Pairs one word's details with the spelling outcome recorded for it.
 */
package com.pelvalio.yoyowords.data.models

data class SpellingResultEntry(val word: WordDetail, val outcome: SpellingOutcome)
