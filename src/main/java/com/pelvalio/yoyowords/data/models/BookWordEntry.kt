/*
 * Models one entry in a word book's list, with an optional FSRS schedule snapshot; Mastery is a
 * closed set of four states, each mapped to Chinese display labels.
 */
package com.pelvalio.yoyowords.data.models

import java.time.Instant

/**
 * 词书内单词清单的一条记录。
 *
 * FSRS 字段 fsrs 可为空。
 */
data class BookWordEntry(
    val id: String,
    val wordId: String,
    val headword: String,
    val partOfSpeechLine: String,
    val mastery: Mastery,
    val memoryLevel: MemoryLevel,
    val indexInBook: Int,
    val fsrs: FsrsInfo? = null,
) {
    /**
     * FSRS schedule snapshot.
     */
    data class FsrsInfo(
        val nextReviewAt: Instant,
        val lastReviewedAt: Instant?,
        val intervalDays: Int,
        val reviewCount: Int,
        val lapses: Int,
    )

    /**
     * Only Weak carries data, so the exhaustive when checks need no else branch, and any new state
     * must be added to both labels.
     */
    sealed class Mastery {
        data object Mastered : Mastery()
        data object Learning : Mastery()
        /** 薄弱词；[wrongCount] 用于「薄弱 · 答错 N 次」文案。 */
        data class Weak(val wrongCount: Int) : Mastery()
        data object Unstudied : Mastery()

        /**
         * Ignores wrongCount: Weak(3) gives 薄弱 here but 薄弱 · 答错 3 次 in statusPillText.
         */
        val tagText: String
            get() = when (this) {
                is Mastered -> "已掌握"
                is Learning -> "学习中"
                is Weak -> "薄弱"
                is Unstudied -> "未学"
            }

        /** 状态胶囊文案（含薄弱错误数）。 */
        val statusPillText: String
            get() = when (this) {
                is Mastered -> "已掌握"
                is Weak -> if (wrongCount > 0) "薄弱 · 答错 ${wrongCount} 次" else "薄弱"
                is Unstudied -> "未学"
                is Learning -> "学习中"
            }
    }
}
