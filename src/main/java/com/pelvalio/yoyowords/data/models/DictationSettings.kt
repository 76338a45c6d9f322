/*
 * Serializable dictation preferences stored as plain ints and strings, so persisted data never
 * holds enum objects. Read-only getters turn the stored values into enums through each enum's
 * lookup, and the companion holds the allowed bounds for repeat count and interval.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DictationSettings(
    val groupSizeValue: Int = DictationGroupSize.S20.value,
    val repeatTimes: Int = 2,
    val intervalSec: Int = 5,
    val speedRaw: String = DictationSpeed.NORMAL.raw,
    val voiceRaw: String = DictationVoice.UK.raw,
    val caseSensitive: Boolean = false,
    val autoAddMistakes: Boolean = true
) {
    val groupSize: DictationGroupSize get() = DictationGroupSize.fromValue(this.groupSizeValue)
    /**
     * A speedRaw value that matches no key reads as NORMAL on each access.
     */
    val speed: DictationSpeed get() = DictationSpeed.fromRaw(this.speedRaw)
    val voice: DictationVoice get() = DictationVoice.fromRaw(this.voiceRaw)

    companion object {
        const val repeatTimesMin = 1
        const val repeatTimesMax = 5
        const val intervalSecMin = 3
        const val intervalSecMax = 15
    }
}
