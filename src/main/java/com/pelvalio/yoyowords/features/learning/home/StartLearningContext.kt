package com.pelvalio.yoyowords.features.learning.home

import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase

/**
 * 开始学习时需要传递给学习流程的上下文。
 */
data class StartLearningContext(
    val bookId: String,
    val phase: SessionPhase,
)
