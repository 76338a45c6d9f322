/*
 * Defines read/write pairs for each feature's settings, plus the default word-list sort and
 * pronunciation accent, so callers depend on this interface rather than on SharedPreferences.
 * Every load returns a non-null value, and PrefsSettingsStore substitutes defaults for missing or
 * unreadable data. Saves return Unit, so a failed write is never reported to the caller.
 */
package com.pelvalio.yoyowords.services

import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.EssaySettings
import com.pelvalio.yoyowords.data.models.LearningSettings
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.SpellingSettings
import com.pelvalio.yoyowords.data.models.WordBookSettings
import com.pelvalio.yoyowords.data.models.WordListSort

/**
 * Settings 持久化的注入接缝 —— 各功能设置的键值读写入口。
 * 生产实现 `PrefsSettingsStore`（SharedPreferences + JSON）。
 */
interface SettingsStore {
    fun loadSpelling(): SpellingSettings
    fun saveSpelling(settings: SpellingSettings)

    fun loadDictation(): DictationSettings
    fun saveDictation(settings: DictationSettings)

    fun loadWordBook(): WordBookSettings
    fun saveWordBook(settings: WordBookSettings)

    fun loadEssay(): EssaySettings
    fun saveEssay(settings: EssaySettings)

    fun loadLearning(): LearningSettings
    fun saveLearning(settings: LearningSettings)

    /** 默认单词列表排序。 */
    fun loadDefaultSort(): WordListSort
    /**
     * The sort and accent are stored as raw strings rather than JSON objects.
     */
    fun saveDefaultSort(sort: WordListSort)

    /** 默认发音口音。 */
    fun loadPronunciationAccent(): PronunciationAccent
    fun savePronunciationAccent(accent: PronunciationAccent)
}
