package com.pelvalio.yoyowords.features.learning.session.shared

import com.pelvalio.yoyowords.data.models.MemoryLevel

/** 学习卡片尾部显示的内容。 */
sealed interface StudyCardTrailing {
    /** 不显示任何内容 */
    data object None : StudyCardTrailing

    /** 星标，isOn 表示是否点亮 */
    data class Star(val isOn: Boolean) : StudyCardTrailing

    /** 显示记忆等级 */
    data class MemoryLevelTrailing(val level: MemoryLevel?) : StudyCardTrailing
}
