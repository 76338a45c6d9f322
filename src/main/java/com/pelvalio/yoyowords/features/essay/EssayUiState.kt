package com.pelvalio.yoyowords.features.essay

/** UI 状态。phase: Generating → Streaming(文本增长) → Ready / Failed。 */
data class EssayUiState(
    val phase: EssayPhase = EssayPhase.Generating,
    val includeTranslation: Boolean = true,
)
