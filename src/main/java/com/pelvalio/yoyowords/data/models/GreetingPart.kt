/*
 * Time-of-day greeting parsed from a raw string, each with Chinese display text.
 */
package com.pelvalio.yoyowords.data.models

/** 问候时段（wire 为原始字符串，未知值回落为 Morning） */
enum class GreetingPart(val wire: String, val localized: String) {
    Morning("morning", "早上好"),
    Afternoon("afternoon", "下午好"),
    Evening("evening", "晚上好"),
    Night("night", "夜深了");

    companion object {
        /**
         * Exact, case-sensitive match on wire: "Evening" yields Morning.
         */
        fun fromRaw(raw: String): GreetingPart =
            entries.firstOrNull { it.wire == raw } ?: Morning
    }
}
