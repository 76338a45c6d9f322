package com.pelvalio.yoyowords.data.models

/** Word-book list filters with their raw value and display label. */
enum class WordBookFilter(val raw: String, val label: String) {
    /**
     * toPayload builds one count per entry here.
     */
    All("all", "全部"),
    Learning("learning", "学习中"),
    Paused("paused", "已暂停"),
    Finished("finished", "已完成"),
}
