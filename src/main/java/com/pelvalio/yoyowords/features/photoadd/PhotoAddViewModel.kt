/*
 * Turns a photo into a list of chosen words and hands that selection to one of four actions: add
 * to a word book, spelling, dictation or essay. All screen data lives in one immutable
 * PhotoAddUiState inside a StateFlow, replaced only through update or direct assignment, and the
 * step field decides which screen is shown. An upload leads to a recognition stream, which feeds
 * appendRecognized and mergeEnriched, and then the confirm methods branch on the selected tab. The
 * uploaded image id is kept so retries and later actions reuse it. A separate trialGate flow
 * carries a membership prompt that is raised only when recognition throws.
 */
package com.pelvalio.yoyowords.features.photoadd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.AIEnrichedItem
import com.pelvalio.yoyowords.data.models.AIPhotoEvent
import com.pelvalio.yoyowords.data.models.AIRecognizedItem
import com.pelvalio.yoyowords.data.models.CoverColor
import com.pelvalio.yoyowords.data.models.DefinitionState
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.models.RecognizePhotoPurpose
import com.pelvalio.yoyowords.data.models.RecognizedWord
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.repositories.AIPhotoRepository
import com.pelvalio.yoyowords.data.repositories.DictationRepository
import com.pelvalio.yoyowords.data.repositories.DictationSessionStart
import com.pelvalio.yoyowords.data.repositories.UploadsRepository
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import com.pelvalio.yoyowords.features.membership.TrialGate
import com.pelvalio.yoyowords.features.membership.asTrialGate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 拍照加单词全流程状态机(拍照→识别→四合一→子流程)。
 */
class PhotoAddViewModel(
    val origin: PhotoAddOrigin,
    private val aiPhotoRepo: AIPhotoRepository,
    private val uploadsRepo: UploadsRepository,
    private val bookRepo: WordBookRepository,
    private val dictationRepo: DictationRepository,
) : ViewModel() {

    companion object {
        private const val DICTATION_TITLE = "拍照听写"
    }

    /**
     * The selected tab starts as origin.lockedTab. While selectedTab is null, confirmFourInOne
     * returns without doing anything.
     */
    private val _uiState = MutableStateFlow(PhotoAddUiState(selectedTab = origin.lockedTab))
    val uiState: StateFlow<PhotoAddUiState> = _uiState.asStateFlow()

    /**
     * Null means no gate is shown. Only recognize's catch block sets it, and dismissTrialGate
     * clears it.
     */
    private val _trialGate = MutableStateFlow<TrialGate?>(null)
    val trialGate: StateFlow<TrialGate?> = _trialGate.asStateFlow()

    fun dismissTrialGate() {
        _trialGate.value = null
    }

    /**
     * Kept only so requestRetry can upload again, with the same type, when the upload itself failed.
     */
    private var pendingImageData: ByteArray? = null
    /**
     * Saved together with the image bytes so that a retry re-uploads with the same type.
     */
    private var pendingMime: UploadAllowedMimeType = UploadAllowedMimeType.Jpeg
    /**
     * Id of the uploaded image, which stays null until an upload succeeds. requestRetry checks it
     * to choose between recognizing again and uploading again, and spelling, dictation and
     * batch-add send it along.
     */
    private var sourceImageId: String? = null

    /**
     * sourceImageId is reset before uploading, so a failed upload makes the next retry upload
     * again instead of reusing an earlier image. Items and selection are cleared at once.
     */
    fun uploadAndRecognize(imageData: ByteArray, mime: UploadAllowedMimeType = UploadAllowedMimeType.Jpeg) {
        pendingImageData = imageData
        pendingMime = mime
        sourceImageId = null
        _uiState.update { it.copy(step = PhotoAddStep.Result, recognitionPhase = RecognitionPhase.Uploading, items = emptyList(), selectedIds = emptySet(), errorMessage = null) }
        viewModelScope.launch {
            val uploaded = try {
                uploadsRepo.signAndUpload(imageData, kind = UploadedImageKind.WordbookCamera, mime = mime)
            } catch (e: Exception) {
                // When the upload fails, recognition never starts and the phase shows the
                // exception message.
                _uiState.update { it.copy(recognitionPhase = RecognitionPhase.Failed(e.message ?: "上传失败")) }
                return@launch
            }
            sourceImageId = uploaded.id
            recognize(uploaded.id)
        }
    }

    private suspend fun recognize(imageId: String) {
        _uiState.update { it.copy(step = PhotoAddStep.Result, recognitionPhase = RecognitionPhase.Recognizing, items = emptyList(), selectedIds = emptySet()) }
        // Holds the text of a stream Error event, and a later Error overwrites it. Collection
        // keeps going after an error, and later Recognized batches are still added but no longer
        // move the phase to Enriching.
        var failure: String? = null
        try {
            aiPhotoRepo.recognizeStream(imageId, RecognizePhotoPurpose.WordbookAdd).collect { event ->
                when (event) {
                    is AIPhotoEvent.Recognized -> appendRecognized(event.items, failure == null)
                    is AIPhotoEvent.Enriched -> mergeEnriched(event.items)
                    is AIPhotoEvent.Error -> failure = event.message
                    AIPhotoEvent.Done -> Unit
                }
            }
        } catch (e: Exception) {
            // 试用门禁走会员引导,不是普通失败。
            val gate = e.asTrialGate()
            // When the exception maps to a trial gate, the gate title becomes the failure text.
            // Otherwise the exception message is used, then the default text.
            _uiState.update {
                it.copy(recognitionPhase = RecognitionPhase.Failed(gate?.title ?: e.message ?: "识别失败"))
            }
            if (gate != null) _trialGate.value = gate
            return
        }
        // Applies only when the stream ends without throwing. The phase becomes Ready, or Failed
        // with the last Error message if any arrived.
        _uiState.update {
            it.copy(recognitionPhase = failure?.let { m -> RecognitionPhase.Failed(m) } ?: RecognitionPhase.Ready)
        }
    }

    /** Retry a failed recognition. If the photo already uploaded, re-run recognize-stream against it (no re-upload). */
    fun requestRetry() {
        val imageId = sourceImageId
        if (imageId != null) {
            viewModelScope.launch { recognize(imageId) }
        } else {
            // When there is neither an uploaded id nor saved image data, the retry does nothing.
            pendingImageData?.let { uploadAndRecognize(it, pendingMime) }
        }
    }

    /**
     * Drops headwords that are already present, ignoring case, including repeats within the batch,
     * because seen.add returns false for them. Example: with "Apple" present, the batch ["apple",
     * "Pear", "pear"] adds only "Pear". New words get a temporary "headword:<headword>" id and an
     * empty pending definition, and suggested ones are selected automatically.
     */
    private fun appendRecognized(recognized: List<AIRecognizedItem>, noFailureYet: Boolean) {
        _uiState.update { state ->
            val seen = state.items.map { it.headword.lowercase() }.toMutableSet()
            val fresh = recognized.filter { seen.add(it.headword.lowercase()) }.map { item ->
                RecognizedWord(
                    id = "headword:${item.headword}",
                    headword = item.headword,
                    definition = "",
                    isSuggested = item.isSuggested,
                    phonetic = null,
                    definitionState = DefinitionState.PENDING,
                )
            }
            val items = state.items + fresh
            val selectedIds = state.selectedIds + fresh.filter { it.isSuggested }.map { it.id }
            state.copy(
                items = items,
                selectedIds = selectedIds,
                recognitionPhase = if (noFailureYet) RecognitionPhase.Enriching(items.size) else state.recognitionPhase,
            )
        }
    }

    private fun mergeEnriched(enriched: List<AIEnrichedItem>) {
        // Matches by lowercase headword. If several enriched entries share a headword, associateBy
        // keeps the last one.
        val byHeadword = enriched.associateBy { it.headword.lowercase() }
        _uiState.update { state ->
            val nextSelected = state.selectedIds.toMutableSet()
            val items = state.items.map { existing ->
                val e = byHeadword[existing.headword.lowercase()] ?: return@map existing
                // Enrichment can replace the temporary id. A selected item moves its selection to
                // the new id, and an unselected item stays unselected.
                if (existing.id != e.id && nextSelected.remove(existing.id)) {
                    nextSelected.add(e.id)
                }
                existing.copy(
                    id = e.id,
                    isSuggested = e.isSuggested,
                    definition = e.shortMeaning.orEmpty(),
                    phonetic = e.phonetic,
                    definitionState = DefinitionState.READY,
                )
            }
            state.copy(items = items, selectedIds = nextSelected)
        }
    }

    fun toggle(id: String) = _uiState.update { state ->
        val ids = state.selectedIds.toMutableSet().apply { if (!add(id)) remove(id) }
        state.copy(selectedIds = ids)
    }

    fun selectTab(tab: PhotoActionTab) = _uiState.update { it.copy(selectedTab = tab) }

    /**
     * Does nothing without a tab or with an empty selection. The Essay tab is also blocked while
     * essayCountWarning is set.
     */
    fun confirmFourInOne() {
        val ui = _uiState.value
        val tab = ui.selectedTab ?: return
        if (ui.selectedIds.isEmpty()) return
        when (tab) {
            PhotoActionTab.Book -> confirmBookTab()
            PhotoActionTab.Spell -> startSpellingFromSelection()
            PhotoActionTab.Dictation -> startDictationFromSelection()
            PhotoActionTab.Essay -> {
                if (ui.essayCountWarning != null) return
                _uiState.update { it.copy(step = PhotoAddStep.Essay(selectedHeadwords())) }
            }
        }
    }

    private fun confirmBookTab() {
        val o = origin
        // An origin that is already a word book submits straight to it. Any other origin first
        // loads the book list into the Picking step.
        if (o is PhotoAddOrigin.WordBook) submit(o.id, o.name) else loadBooksForPicking()
    }

    private fun startSpellingFromSelection() {
        val words = selectedWordsSnapshot()
        // Passes the selected words in list order, not the order they were tapped.
        _uiState.update { it.copy(step = PhotoAddStep.Spelling(items = words, sourceImageId = sourceImageId)) }
    }

    private fun startDictationFromSelection() {
        // The flag blocks a second start while the session request is running. Both success and
        // failure reset it.
        if (_uiState.value.isStartingDictationSession) return
        val headwords = selectedHeadwords()
        _uiState.update { it.copy(isStartingDictationSession = true) }
        viewModelScope.launch {
            try {
                val session = dictationRepo.startSession(
                    DictationSessionStart.FromPhoto(headwords, sourceImageId),
                    title = DICTATION_TITLE,
                )
                // If the session returns no words, a local list is built from the headwords with
                // ids "photo-w-0", "photo-w-1" and so on.
                val words = session.words.ifEmpty {
                    headwords.mapIndexed { index, headword -> DictationWord("photo-w-$index", headword) }
                }
                _uiState.update { state ->
                    state.copy(
                        step = PhotoAddStep.Dictating(session.sessionId, words, DICTATION_TITLE),
                        isStartingDictationSession = false,
                    )
                }
            } catch (e: Exception) {
                val message = e.message ?: "请稍后重试"
                // Failure keeps the current step and only sets an error message.
                _uiState.update { it.copy(errorMessage = "启动听写失败：$message", isStartingDictationSession = false) }
            }
        }
    }

    private fun selectedWordsSnapshot(): List<RecognizedWord> =
        _uiState.value.items.filter { it.id in _uiState.value.selectedIds }

    /** Return to the result hub unless already there (never repeat recognition work). */
    fun consumeNavigation() {
        // Leaves the state untouched when it is already on Result, so recognition is never run
        // again.
        if (_uiState.value.step !is PhotoAddStep.Result) _uiState.update { it.copy(step = PhotoAddStep.Result) }
    }

    fun clearHubToast() = _uiState.update { it.copy(hubReturnToast = null) }

    private fun loadBooksForPicking() {
        viewModelScope.launch {
            try {
                val payload = bookRepo.fetchList()
                val books = buildList {
                    // The featured book, if any, is listed first, built with a fixed blue cover
                    // and Learning status.
                    payload.featured?.let { f ->
                        add(WordBookListItem(f.id, f.name, CoverColor.Blue, WordBookStatus.Learning, f.learnedCount, f.totalCount, null, null, null, "", true))
                    }
                    // Finished books are left out of the choices.
                    addAll(payload.items.filter { it.status != WordBookStatus.Finished })
                }
                // Each load resets the chosen book and the new-book option.
                _uiState.update { it.copy(step = PhotoAddStep.Picking, availableBooks = books, selectedBookId = null, isNewBookOption = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMessage = e.message ?: "加载单词本失败") }
            }
        }
    }

    fun pickBook(id: String) = _uiState.update { it.copy(selectedBookId = id, isNewBookOption = false) }

    fun pickNewBookOption() = _uiState.update { it.copy(selectedBookId = null, isNewBookOption = true) }

    /**
     * Also true when only the new-book option is chosen. submitFromPicking acts only on
     * selectedBookId, and that case goes through submitAfterCreatingBook.
     */
    val canSubmitFromPicking: Boolean
        get() = _uiState.value.selectedBookId != null || _uiState.value.isNewBookOption

    fun submitFromPicking() {
        val ui = _uiState.value
        if (ui.selectedIds.isEmpty()) return
        // If the id is not in availableBooks, the name falls back to an empty string.
        ui.selectedBookId?.let { id -> submit(id, ui.availableBooks.find { it.id == id }?.name.orEmpty()) }
    }

    fun submitAfterCreatingBook(created: WordBookListItem) = submit(created.id, created.name)

    private fun selectedHeadwords(): List<String> = _uiState.value.items
        .filter { it.id in _uiState.value.selectedIds }
        .map { it.headword }

    private fun submit(bookId: String, bookName: String) {
        // Switches to Submitting first. The selected headwords are read inside the coroutine, at
        // the moment of the request.
        _uiState.update { it.copy(step = PhotoAddStep.Submitting) }
        viewModelScope.launch {
            try {
                val result = bookRepo.addWordsBatch(bookId, selectedHeadwords(), sourceImageId)
                if (origin.subFlowReturnsToHub) {
                    // 子流程回到识别结果页,仅 toast 提示。
                    _uiState.update {
                        // The selection is cleared, and the toast reports the added and skipped
                        // counts for this book.
                        it.copy(
                            step = PhotoAddStep.Result,
                            selectedIds = emptySet(),
                            hubReturnToast = PhotoAddToast.text(bookName, result.added, result.skipped),
                        )
                    }
                } else {
                    _uiState.update { it.copy(step = PhotoAddStep.Done(bookId, bookName, result.added, result.skipped)) }
                }
            } catch (e: Exception) {
                _uiState.update {
                    // Failure returns to Result with the selection kept, so the user can confirm
                    // again.
                    it.copy(step = PhotoAddStep.Result, errorMessage = e.message ?: "加入失败")
                }
            }
        }
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    fun seedForScreenshot(state: PhotoAddUiState) {
        // Replaces the whole state, skipping every transition above.
        _uiState.value = state
    }
}
