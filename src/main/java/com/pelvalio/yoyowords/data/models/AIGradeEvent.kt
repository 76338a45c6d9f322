/*
 * Closed set of events emitted while AI grading runs; because the interface is sealed, a when over
 * them can cover every case with no else branch.
 */
package com.pelvalio.yoyowords.data.models

/**
 * AI 批改过程中的事件：
 *  - [ItemGraded]：单个题目的批改结果
 *  - [Graded]：最终批改结果
 *  - [Analysis]：AI 总结文本
 *  - [Done]：结束
 *  - [Error]：错误码与错误信息
 */
sealed interface AIGradeEvent {
    data class ItemGraded(val item: AIGradeItem) : AIGradeEvent
    data class Graded(val result: AIGradeResult) : AIGradeEvent
    data class Analysis(val aiAnalysis: String) : AIGradeEvent
    /**
     * Has no data, so one shared instance stands for every end signal.
     */
    data object Done : AIGradeEvent
    data class Error(val code: String, val message: String) : AIGradeEvent
}
