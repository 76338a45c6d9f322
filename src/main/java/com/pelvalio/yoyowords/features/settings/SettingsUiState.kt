package com.pelvalio.yoyowords.features.settings

import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.EssaySettings
import com.pelvalio.yoyowords.data.models.LearningSettings
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.SpellingSettings
import com.pelvalio.yoyowords.data.models.WordBookSettings
import com.pelvalio.yoyowords.data.models.WordListSort

/**
 * ViewModel 状态：展开态与各偏好共用同一 [StateFlow]。
 */
data class SettingsUiState(
    val expanded: Set<SettingsSection> = emptySet(),
    val accent: PronunciationAccent = PronunciationAccent.default,
    val spelling: SpellingSettings = SpellingSettings(),
    val dictation: DictationSettings = DictationSettings(),
    val essay: EssaySettings = EssaySettings(),
    val learning: LearningSettings = LearningSettings(),
    val wordBook: WordBookSettings = WordBookSettings(),
    val defaultSort: WordListSort = WordListSort.default,
    val retentionPreset: RetentionPreset = RetentionPreset.default,
)
