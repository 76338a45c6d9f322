/*
 * Picks up to the configured group size of seed words from one of three sources, chosen by the
 * session mode. It registers a dictation session with the repository and publishes the outcome as
 * Loading, Empty, Failed or Playing through a state flow. The Playing state owns a
 * DictationPlayerViewModel created here, and onCleared tears that player down. Calling load has an
 * effect only while the state is still Loading.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.DictationRepository
import com.pelvalio.yoyowords.data.repositories.DictationSessionStart
import com.pelvalio.yoyowords.data.repositories.SpellingWordSource
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.services.TtsSpeaker

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Dictation session lifecycle.
 *
 * Builds the candidate word list via [WordBookRepository.fetchAllWords] for the
 * default mode or [SpellingWordSource] for ListBrowse / ListMulti; starts a session
 * through [DictationRepository.startSession] and hands the words to a new
 * [DictationPlayerViewModel]. This ViewModel only tracks load state.
 */
class DictationSessionViewModel(
    private val bookId: String,
    private val bookName: String,
    private val settings: DictationSettings,
    private val wordBookRepo: WordBookRepository,
    private val dictationRepo: DictationRepository,
    private val speaker: TtsSpeaker,
    private val sort: WordListSort = WordListSort.default,
    private val source: SessionMode = SessionMode.WordbookDetail(sort),
    private val wordSource: SpellingWordSource? = null,
) : ViewModel() {
    /**
     * Starts as Loading; this initial value is what lets the first load call proceed.
     */
    private val _uiState: MutableStateFlow<DictationSessionUiState> =
        MutableStateFlow(DictationSessionUiState.Loading)
    val uiState: StateFlow<DictationSessionUiState> = _uiState.asStateFlow()

    fun load() {
        // Once a result, or a screenshot seed, has replaced Loading, later calls do nothing. Calls
        // made before the first launch finishes each start their own fetch.
        if (_uiState.value !is DictationSessionUiState.Loading) return
        viewModelScope.launch {
            try {
                // Pull the seed term list per source.
                val seeds = fetchSeeds().take(settings.groupSize.value)
                if (seeds.isEmpty()) {
                    _uiState.value = DictationSessionUiState.Empty
                    return@launch
                }
                val payload =
                    dictationRepo.startSession(
                        DictationSessionStart.FromWordBook(
                            id = bookId,
                            headwords = seeds.map { it.headword },
                        ),
                        sessionTitle(),
                    )
                // If the repository returns no words, each seed becomes a DictationWord built from
                // its id and headword, so playback can still start with the seeds.
                val words = payload.words.ifEmpty { seeds.map { DictationWord(it.id, it.headword) } }
                val player = DictationPlayerViewModel(
                    settings = settings,
                    words = words,
                    sessionId = payload.sessionId,
                    speaker = speaker,
                )
                _uiState.value = DictationSessionUiState.Playing(
                    player = player,
                    sessionId = payload.sessionId,
                    words = words,
                    title = sessionTitle(),
                )
            } catch (err: Exception) {
                // Any exception from fetching or starting the session ends here. This includes the
                // IllegalStateException from requireWordSource. When the exception has no message,
                // a fixed fallback text is shown.
                _uiState.value = DictationSessionUiState.Failed(
                    err.message ?: "发起听写失败，请稍后重试",
                )
            }
        }
    }

    private suspend fun fetchSeeds(): List<WordSeed> = when (val mode = source) {
        is SessionMode.ListBrowse -> {
            val src = requireWordSource()
            // Asks the browse queue for exactly groupSize items starting at the mode's entry id,
            // so the later take() trims nothing extra.
            val page = src.fetchBrowseQueue(
                bookId,
                sort.raw,
                mode.startEntryId,
                null,
                settings.groupSize.value,
            )
            page.items.map { WordSeed(it.id, it.headword) }
        }
        is SessionMode.ListMulti -> {
            val src = requireWordSource()
            val items = src.fetchBatchByIds(
                bookId = bookId,
                wordIds = mode.wordIds,
                sort = sort.raw,
            )
            items.map { WordSeed(it.id, it.headword) }
        }
        else -> {
            // Fetches up to maxWords words regardless of group size; for example, with a group
            // size of 20, up to 100 words arrive and load keeps the first 20.
            val words = wordBookRepo.fetchAllWords(
                bookId,
                sort,
                null,
                maxWords,
            )
            words.items.map { WordSeed(it.wordId, it.headword) }
        }
    }

    /**
     * Throws IllegalStateException when the list modes run without an injected wordSource; load
     * turns this into a Failed state.
     */
    private fun requireWordSource(): SpellingWordSource =
        wordSource ?: error("列表入口听写需要 wordSource，但未注入")

    private fun sessionTitle(): String =
        if (bookName.isEmpty()) "听写练习" else bookName

    /**
     * Only a Playing state holds a player, so cleanup runs just when a session actually started.
     */
    override fun onCleared() {
        super.onCleared()
        (_uiState.value as? DictationSessionUiState.Playing)?.player?.cleanup()
    }

    /** Seed an arbitrary state for screenshots. */
    fun seedForScreenshot(state: DictationSessionUiState) {
        // Replaces the state without checks; any non-Loading value makes later load calls no-ops.
        _uiState.value = state
    }

    /**
     * Gives one shape to items whose id fields differ by source, where wordbook items use wordId
     * and list items use id.
     */
    private data class WordSeed(val id: String, val headword: String)

    companion object {
        /**
         * Upper bound on words requested in the default wordbook mode.
         */
        const val maxWords = 100
    }
}
