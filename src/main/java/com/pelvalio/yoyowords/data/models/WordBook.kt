/*
 * Describes a word book and its plan (daily target, optional reminder time, word ids), with a
 * status enum mapping stored raw strings to statuses and display names.
 */
package com.pelvalio.yoyowords.data.models

/** 单词本实体 */
data class WordBook(
    val id: String,
    val name: String,
    val coverColorHex: String,
    val status: Status = Status.Learning,
    val dailyTarget: Int = 0,
    val reminderTime: String? = null,
    val wordIds: List<String> = emptyList(),
    val createdAtMillis: Long = 0L,
) {
    /** 单词本状态；未知的 raw 值按学习中处理 */
    enum class Status(val raw: String, val displayName: String) {
        Learning("learning", "学习中"),
        Paused("paused", "已暂停"),
        Finished("finished", "已完成");

        companion object {
            /**
             * Matching is exact and case-sensitive, so null or "Paused" also gives Learning.
             */
            fun fromRaw(raw: String?): Status =
                Status.entries.firstOrNull { it.raw == raw } ?: Learning
        }
    }
}
