/*
 * Defines spelling outcomes, each paired with the snake_case string stored in its wire field.
 */
package com.pelvalio.yoyowords.data.models

enum class SpellingOutcome(val wire: String) {
    CORRECT("correct"),
    CORRECT_WITH_HINT("correct_with_hint"),
    WRONG("wrong"),
    SKIPPED("skipped"),
    TIMED_OUT("timed_out"),
}
