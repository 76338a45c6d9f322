/*
 * Describes where a learning session starts from. Each variant carries what it needs, such as a
 * sort order, a starting entry, word ids or ready-made items, and maps to the label of its close
 * button.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import com.pelvalio.yoyowords.data.models.WordListSort

sealed class SessionMode {
    data class LearningHome(val sort: WordListSort) : SessionMode()
    data class WordbookDetail(val sort: WordListSort) : SessionMode()
    data class ListBrowse(val startEntryId: String, val sort: WordListSort) : SessionMode()
    data class ListMulti(val wordIds: List<String>, val sort: WordListSort) : SessionMode()
    data class Adhoc(val items: List<SpellingItem>, val sourceImageId: String? = null) : SessionMode()

    /**
     * The when has no else branch, so it must cover every sealed variant, and adding a variant
     * will not compile until it gets a label here.
     */
    val defaultCloseButtonLabel: String
        get() = when (this) {
            is WordbookDetail -> "返回单词本"
            is LearningHome -> "返回学习首页"
            is ListBrowse -> "返回单选列表"
            is ListMulti -> "返回多选列表"
            is Adhoc -> "返回"
        }
}
