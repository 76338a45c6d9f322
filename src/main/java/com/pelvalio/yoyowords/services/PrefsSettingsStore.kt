/*
 * Persists each feature's settings object in one private SharedPreferences file, storing it as a
 * JSON string under its own key, while the default word-list sort and pronunciation accent are
 * stored as plain raw strings. Each settings-object load reads its key through decode and falls
 * back to the default-constructed type when the key is absent or its JSON fails to decode. Each
 * save goes through encode and writes with apply(). The shared Json instance and the two private
 * helpers are the only path between stored strings and typed settings.
 */
package com.pelvalio.yoyowords.services

import android.content.Context
import android.content.SharedPreferences
import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.EssaySettings
import com.pelvalio.yoyowords.data.models.LearningSettings
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.SpellingSettings
import com.pelvalio.yoyowords.data.models.WordBookSettings
import com.pelvalio.yoyowords.data.models.WordListSort
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * `SettingsStore` 的 Android 实现，底层 SharedPreferences，设置整段以 JSON 编解码。
 * 键名：`*.settings.global`、`pron.accent.default`、`wordlist.sort`。
 */
class PrefsSettingsStore(context: Context) : SettingsStore {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * ignoreUnknownKeys lets stored JSON that still carries fields a settings class has dropped
     * decode normally, instead of failing and falling back to defaults.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    /**
     * A missing key or bad JSON makes decode return null, so the caller gets default settings,
     * while the stored string stays untouched until the next save.
     */
    override fun loadSpelling(): SpellingSettings =
        decode<SpellingSettings>(KEY_SPELLING) ?: SpellingSettings()

    override fun saveSpelling(settings: SpellingSettings) = encode(KEY_SPELLING, settings)

    override fun loadDictation(): DictationSettings =
        decode<DictationSettings>(KEY_DICTATION) ?: DictationSettings()

    override fun saveDictation(settings: DictationSettings) = encode(KEY_DICTATION, settings)

    override fun loadEssay(): EssaySettings = decode<EssaySettings>(KEY_ESSAY) ?: EssaySettings()

    override fun saveEssay(settings: EssaySettings) = encode(KEY_ESSAY, settings)

    override fun loadLearning(): LearningSettings =
        decode<LearningSettings>(KEY_LEARNING) ?: LearningSettings()

    override fun saveLearning(settings: LearningSettings) = encode(KEY_LEARNING, settings)

    override fun loadWordBook(): WordBookSettings =
        decode<WordBookSettings>(KEY_WORDBOOK) ?: WordBookSettings()

    override fun saveWordBook(settings: WordBookSettings) = encode(KEY_WORDBOOK, settings)

    /**
     * The stored raw string, or null if nothing was ever saved, is passed to WordListSort.fromRaw
     * to become a value.
     */
    override fun loadDefaultSort(): WordListSort =
        WordListSort.fromRaw(prefs.getString(KEY_SORT, null))

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate load already sees the new value.
     */
    override fun saveDefaultSort(sort: WordListSort) =
        prefs.edit().putString(KEY_SORT, sort.raw).apply()

    override fun loadPronunciationAccent(): PronunciationAccent =
        PronunciationAccent.fromRaw(prefs.getString(KEY_ACCENT, null))

    override fun savePronunciationAccent(accent: PronunciationAccent) =
        prefs.edit().putString(KEY_ACCENT, accent.raw).apply()

    /**
     * Being reified and inline, each call site resolves the serializer for its concrete settings
     * class.
     */
    private inline fun <reified T> decode(key: String): T? {
        val raw = prefs.getString(key, null) ?: return null
        // runCatching turns any decoding exception into null instead of propagating it.
        return runCatching { json.decodeFromString<T>(raw) }.getOrNull()
    }

    private inline fun <reified T> encode(key: String, value: T) {
        // If encoding throws, the method returns without writing, and the previously stored value
        // stays in place.
        val raw = runCatching { json.encodeToString(value) }.getOrNull() ?: return
        prefs.edit().putString(key, raw).apply()
    }

    private companion object {
        /**
         * Every key below lives in this one file; renaming the file or a key leaves saved values
         * unread, and they then load as defaults.
         */
        const val PREFS_NAME = "yoyowords.settings"
        const val KEY_SPELLING = "spelling.settings.global"
        const val KEY_DICTATION = "dictation.settings.global"
        const val KEY_WORDBOOK = "wordbook.settings.global"
        const val KEY_ESSAY = "essay.settings.global"
        const val KEY_LEARNING = "learning.settings.global"
        const val KEY_SORT = "wordlist.sort"
        const val KEY_ACCENT = "pron.accent.default"
    }
}
