/*
 * Gives each field its own power-of-two bit, so every subset has a unique mask and allMask is
 * 1|2|4|8 = 15.
 */
package com.pelvalio.yoyowords.data.models

/**
 * 卡片背面可显示的字段；每项占 [LearningSettings.backFieldsMask] 的一位。
 */
enum class LearningBackField(val bit: Int, val label: String) {
    DEFINITION(1, "释义"),
    PART_OF_SPEECH(2, "词性"),
    EXAMPLE(4, "例句"),
    MNEMONIC(8, "助记"),
    ;

    companion object {
        /** 全部字段打开时的掩码。 */
        val allMask: Int = entries.fold(0) { acc, f -> acc or f.bit }
    }
}
