/*
 * Keeps each settings group in its own mutable field, seeded from the constructor, so a test can
 * start from any preset and read back what it saved. Each load returns the last value saved for
 * that group, or the constructor value if nothing was saved. Saves overwrite the whole value
 * without merging or validating it, and the seven groups never affect one another. Nothing is
 * written to disk.
 */
package com.pelvalio.yoyowords.services

import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.EssaySettings
import com.pelvalio.yoyowords.data.models.LearningSettings
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.SpellingSettings
import com.pelvalio.yoyowords.data.models.WordBookSettings
import com.pelvalio.yoyowords.data.models.WordListSort

/** 测试 / Preview 用的内存实现，参数可预填。 */
class InMemorySettingsStore(
    accent: PronunciationAccent = PronunciationAccent.default,
    spelling: SpellingSettings = SpellingSettings(),
    dictation: DictationSettings = DictationSettings(),
    essay: EssaySettings = EssaySettings(),
    learning: LearningSettings = LearningSettings(),
    wordBook: WordBookSettings = WordBookSettings(),
    sort: WordListSort = WordListSort.default,
) : SettingsStore {
    /**
     * The constructor parameters are plain arguments, not properties, so each is assigned to a var
     * here to make it replaceable by the save methods.
     */
    private var accentValue = accent
    private var spellingValue = spelling
    private var dictationValue = dictation
    private var essayValue = essay
    private var learningValue = learning
    private var wordBookValue = wordBook
    private var sortValue = sort

    /**
     * Expression bodies infer each load's return type from its field, which must match the type
     * SettingsStore declares.
     */
    override fun loadPronunciationAccent() = accentValue
    override fun savePronunciationAccent(accent: PronunciationAccent) { accentValue = accent }
    override fun loadSpelling() = spellingValue
    override fun saveSpelling(settings: SpellingSettings) { spellingValue = settings }
    override fun loadDictation() = dictationValue
    override fun saveDictation(settings: DictationSettings) { dictationValue = settings }
    override fun loadEssay() = essayValue
    override fun saveEssay(settings: EssaySettings) { essayValue = settings }
    override fun loadLearning() = learningValue
    override fun saveLearning(settings: LearningSettings) { learningValue = settings }
    override fun loadWordBook() = wordBookValue
    override fun saveWordBook(settings: WordBookSettings) { wordBookValue = settings }
    override fun loadDefaultSort() = sortValue
    override fun saveDefaultSort(sort: WordListSort) { sortValue = sort }
}
