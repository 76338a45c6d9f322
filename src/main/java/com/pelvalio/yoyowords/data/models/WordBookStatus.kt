/*
 * Learning states of a word book, each with a stored raw key and a Chinese display label.
 */
package com.pelvalio.yoyowords.data.models

enum class WordBookStatus(val raw: String, val label: String) {
    Learning("learning", "学习中"),
    Paused("paused", "已暂停"),
    Finished("finished", "已完成");

    companion object {
        /**
         * Null or any unknown raw value falls through to Paused, along with "paused" itself.
         */
        fun fromRaw(raw: String?): WordBookStatus = when (raw) {
            "learning" -> Learning
            "finished" -> Finished
            else -> Paused
        }
    }
}
