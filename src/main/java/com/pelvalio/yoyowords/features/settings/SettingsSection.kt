/*
 * Enumerates the collapsible settings sections, each carrying its display title.
 */
package com.pelvalio.yoyowords.features.settings

enum class SettingsSection(val title: String) {
    PRONUNCIATION("发音设置"),
    SPELLING("拼写设置"),
    DICTATION("听写设置"),
    ESSAY("AI 短文设置"),
    LEARNING("学习设置"),
    WORDBOOK("单词本设置"),
}
