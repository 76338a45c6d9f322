package com.pelvalio.yoyowords.features.settings

import com.pelvalio.yoyowords.data.models.DictationGroupSize
import com.pelvalio.yoyowords.data.models.DictationSpeed
import com.pelvalio.yoyowords.data.models.DictationVoice
import com.pelvalio.yoyowords.data.models.EssayDifficulty
import com.pelvalio.yoyowords.data.models.LearningBackField
import com.pelvalio.yoyowords.data.models.PhotoAddDefault
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.WordListSort

/**
 * 设置页所需全部回调聚合，页面只转发。
 * 未传入的回调默认为空操作。
 */
class SettingsActions(
    val toggleSection: (SettingsSection) -> Unit = {},

    val setAccent: (PronunciationAccent) -> Unit = {},

    val setSpellingGroupSize: (Int) -> Unit = {},
    val setSpellingPerWordSeconds: (Int) -> Unit = {},
    val setSpellingCaseSensitive: (Boolean) -> Unit = {},
    val setSpellingAutoAddMistakes: (Boolean) -> Unit = {},

    val setDictationRepeatTimes: (Int) -> Unit = {},
    val setDictationIntervalSec: (Int) -> Unit = {},
    val setDictationGroupSize: (DictationGroupSize) -> Unit = {},
    val setDictationSpeed: (DictationSpeed) -> Unit = {},
    val setDictationVoice: (DictationVoice) -> Unit = {},
    val setDictationCaseSensitive: (Boolean) -> Unit = {},
    val setDictationAutoAddMistakes: (Boolean) -> Unit = {},

    val setEssayDifficulty: (EssayDifficulty) -> Unit = {},
    val setEssayWordCount: (Int) -> Unit = {},
    val setEssayIncludeTranslation: (Boolean) -> Unit = {},
    val setEssayHighlightTargetWords: (Boolean) -> Unit = {},

    val toggleBackField: (LearningBackField) -> Unit = {},
    val setRetentionPreset: (RetentionPreset) -> Unit = {},
    val setLearningAutoPlayOnReveal: (Boolean) -> Unit = {},
    val setLearningAutoPlayExample: (Boolean) -> Unit = {},

    val setDefaultSort: (WordListSort) -> Unit = {},
    val setNewBookDailyTarget: (Int) -> Unit = {},

    val setPhotoAddDefault: (PhotoAddDefault) -> Unit = {},
)
