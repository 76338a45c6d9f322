/*
 * Holds the result of one dictation session, with percent text for display, e.g. accuracyPercent
 * 79.6 shows as "80%".
 */
package com.pelvalio.yoyowords.data.models

data class DictationReport(
    val sessionId: String,
    val totalCount: Int,
    val correctCount: Int,
    val accuracyPercent: Double,
    val durationSec: Int,
    val improvementVsLastPercent: Double?,
    val mistakes: List<DictationMistake>,
    val aiAnalysis: String? // AI 建议 (可能为空)
) {
    /**
     * 格式化准确率显示: "80%"
     */
    val accuracyDisplay: String
        get() = "${Math.round(accuracyPercent)}%"
    
    /**
     * 复制并添加 AI 分析
     */
    fun withAnalysis(aiAnalysis: String?): DictationReport {
        // copy leaves this report unchanged and returns a new one with only aiAnalysis replaced;
        // passing null clears it.
        return copy(aiAnalysis = aiAnalysis)
    }
}
