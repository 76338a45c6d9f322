/*
 * Backs the settings screen with one StateFlow of SettingsUiState. The state is filled
 * synchronously from SettingsStore at construction, then patched with the retention preset fetched
 * from ProfileRepository. Most setters build a transform that a per-group helper applies to the
 * current sub-settings. The helper saves the result to the store and copies it into state, and
 * every helper runs through persist, so the save and the state update happen together inside a
 * coroutine. Section expansion lives only in state and changes synchronously. The retention preset
 * skips the store: it is set in state at once and sent to the server in the background.
 */
package com.pelvalio.yoyowords.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.DictationGroupSize
import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.DictationSpeed
import com.pelvalio.yoyowords.data.models.DictationVoice
import com.pelvalio.yoyowords.data.models.EssayDifficulty
import com.pelvalio.yoyowords.data.models.EssaySettings
import com.pelvalio.yoyowords.data.models.LearningBackField
import com.pelvalio.yoyowords.data.models.LearningSettings
import com.pelvalio.yoyowords.data.models.PhotoAddDefault
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.SpellingSettings
import com.pelvalio.yoyowords.data.models.WordBookSettings
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.ProfileRepository
import com.pelvalio.yoyowords.services.SettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 设置页状态：数据直接落盘到 [SettingsStore]；记忆强度属于服务端的学习偏好，经 [ProfileRepository] 同步。
 */
class SettingsViewModel(
    private val store: SettingsStore,
    private val profileRepository: ProfileRepository,
    initialSection: SettingsSection? = null,
) : ViewModel() {
    /**
     * Built synchronously from the store at construction, so the first state already holds saved
     * values. retentionPreset keeps its default until the server's preferences arrive.
     */
    private val _state = MutableStateFlow(loadInitialState(initialSection))
    /**
     * Read-only view for the UI; every write goes through _state inside this class.
     */
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    /**
     * This block runs after _state is initialized because property initializers and init blocks
     * execute in declaration order; placing it above _state would read _state before it is
     * assigned.
     */
    init {
        // A failed fetch keeps the default preset.
        viewModelScope.launch {
            // On success the preset is copied into the latest state rather than the state from
            // construction, so toggles or edits made while the fetch was pending are kept.
            runCatching { profileRepository.fetchPreferences() }
                .onSuccess { prefs -> _state.value = _state.value.copy(retentionPreset = prefs.retentionPreset) }
        }
    }

    /**
     * An initialSection opens just that section, e.g. DICTATION gives expanded = {DICTATION}; null
     * leaves every section collapsed.
     */
    private fun loadInitialState(initialSection: SettingsSection?) = SettingsUiState(
        expanded = if (initialSection == null) emptySet() else setOf(initialSection),
        accent = store.loadPronunciationAccent(),
        spelling = store.loadSpelling(),
        dictation = store.loadDictation(),
        essay = store.loadEssay(),
        learning = store.loadLearning(),
        wordBook = store.loadWordBook(),
        defaultSort = store.loadDefaultSort(),
    )

    // MARK: - 分区展开（toggle）

    fun toggleSection(section: SettingsSection) {
        val next = _state.value.expanded.toMutableSet().apply {
            // add returns false when the section is already present, so one call flips membership:
            // with {SPELLING}, toggling SPELLING gives {} and toggling ESSAY gives {SPELLING,
            // ESSAY}.
            if (!add(section)) remove(section)
        }
        // Assigned directly rather than through persist, since expansion is never saved.
        _state.value = _state.value.copy(expanded = next)
    }

    // MARK: - 发音口音

    fun setAccent(accent: PronunciationAccent) = persist {
        store.savePronunciationAccent(accent)
        it.copy(accent = accent)
    }

    // MARK: - 拼写设置

    fun setSpellingGroupSize(size: Int) = updateSpelling { it.copy(groupSize = size) }

    fun setSpellingPerWordSeconds(seconds: Int) = updateSpelling { it.copy(perWordSeconds = seconds) }

    fun setSpellingCaseSensitive(on: Boolean) = updateSpelling { it.copy(caseSensitive = on) }

    fun setSpellingAutoAddMistakes(on: Boolean) = updateSpelling { it.copy(autoAddMistakes = on) }

    /**
     * The transform sees the spelling settings current when persist's coroutine runs. Inside this
     * block `it` is the whole SettingsUiState, while in the callers `it` is the SpellingSettings.
     */
    private fun updateSpelling(transform: (SpellingSettings) -> SpellingSettings) = persist {
        val updated = transform(it.spelling)
        store.saveSpelling(updated)
        it.copy(spelling = updated)
    }

    // MARK: - 听写设置

    fun setDictationRepeatTimes(times: Int) = updateDictation { it.copy(repeatTimes = times) }

    fun setDictationIntervalSec(sec: Int) = updateDictation { it.copy(intervalSec = sec) }

    /**
     * The enum is stored by its value property, and speed and voice below by their raw property,
     * so the settings hold plain values rather than the enums.
     */
    fun setDictationGroupSize(size: DictationGroupSize) = updateDictation { it.copy(groupSizeValue = size.value) }

    fun setDictationSpeed(speed: DictationSpeed) = updateDictation { it.copy(speedRaw = speed.raw) }

    fun setDictationVoice(voice: DictationVoice) = updateDictation { it.copy(voiceRaw = voice.raw) }

    fun setDictationCaseSensitive(on: Boolean) = updateDictation { it.copy(caseSensitive = on) }

    fun setDictationAutoAddMistakes(on: Boolean) = updateDictation { it.copy(autoAddMistakes = on) }

    private fun updateDictation(transform: (DictationSettings) -> DictationSettings) = persist {
        val updated = transform(it.dictation)
        store.saveDictation(updated)
        it.copy(dictation = updated)
    }

    // MARK: - AI 短文设置

    fun setEssayDifficulty(difficulty: EssayDifficulty) = updateEssay { it.copy(defaultDifficultyRaw = difficulty.raw) }

    fun setEssayWordCount(count: Int) = updateEssay { it.copy(defaultWordCount = count) }

    fun setEssayIncludeTranslation(on: Boolean) = updateEssay { it.copy(includeTranslation = on) }

    fun setEssayHighlightTargetWords(on: Boolean) = updateEssay { it.copy(highlightTargetWords = on) }

    private fun updateEssay(transform: (EssaySettings) -> EssaySettings) = persist {
        val updated = transform(it.essay)
        store.saveEssay(updated)
        it.copy(essay = updated)
    }

    // MARK: - 学习设置

    fun toggleBackField(field: LearningBackField) = updateLearning { it.toggling(field) }

    fun setLearningAutoPlayOnReveal(on: Boolean) = updateLearning { it.copy(autoPlayOnReveal = on) }

    fun setLearningAutoPlayExample(on: Boolean) = updateLearning { it.copy(autoPlayExample = on) }

    private fun updateLearning(transform: (LearningSettings) -> LearningSettings) = persist {
        val updated = transform(it.learning)
        store.saveLearning(updated)
        it.copy(learning = updated)
    }

    /**
     * Not written to the store: it is applied directly and sent to the server's profile
     * preferences; a failed update is not reverted.
     */
    fun setRetentionPreset(preset: RetentionPreset) {
        // State changes before the network call starts, so the UI shows the new preset at once.
        _state.value = _state.value.copy(retentionPreset = preset)
        // Launched without awaiting and the result is discarded, so this function returns
        // immediately.
        viewModelScope.launch { runCatching { profileRepository.updatePreferences(preset) } }
    }

    // MARK: - 单词本设置

    fun setDefaultSort(sort: WordListSort) = persist {
        // The default sort has its own store entry, separate from the wordBook settings saved by
        // updateWordBook.
        store.saveDefaultSort(sort)
        it.copy(defaultSort = sort)
    }

    fun setNewBookDailyTarget(target: Int) = updateWordBook { it.copy(newBookDefaultDailyTarget = target) }

    fun setPhotoAddDefault(value: PhotoAddDefault) = updateWordBook { it.copy(photoAddDefaultRaw = value.raw) }

    private fun updateWordBook(transform: (WordBookSettings) -> WordBookSettings) = persist {
        val updated = transform(it.wordBook)
        store.saveWordBook(updated)
        it.copy(wordBook = updated)
    }

    // MARK: - 内部

    private fun persist(transform: (SettingsUiState) -> SettingsUiState) {
        // transform reads _state.value when the coroutine runs. viewModelScope uses
        // Dispatchers.Main.immediate, so a call from the main thread runs the block at once, and
        // consecutive setters each see the previous result.
        viewModelScope.launch { _state.value = transform(_state.value) }
    }
}
