/*
 * Names the four session stages, each paired with a fixed lowercase raw string.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

enum class SessionPhase(val raw: String) {
    Learning("learning"),
    Review("review"),
    Spelling("spelling"),
    Dictation("dictation")
}
