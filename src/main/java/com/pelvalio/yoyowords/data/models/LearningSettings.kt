/*
 * Keeps learning preferences serializable, with a bitmask that picks which back fields are shown.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LearningSettings(
    val backFieldsMask: Int = LearningBackField.allMask,
    val autoPlayOnReveal: Boolean = true,
    val autoPlayExample: Boolean = false,
) {
    operator fun contains(field: LearningBackField): Boolean = (field.bit and backFieldsMask) != 0

    /**
     * XOR flips only this field's bit, so calling twice restores the mask.
     */
    fun toggling(field: LearningBackField): LearningSettings = copy(
        backFieldsMask = backFieldsMask xor field.bit,
    )
}
