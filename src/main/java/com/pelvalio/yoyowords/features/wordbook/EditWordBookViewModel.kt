/*
 * Backs a word book edit form with state flows. The form starts from a detail passed in, or from
 * defaults until load() fetches the detail by id. The UI changes the form through updateForm and
 * then calls submit, which sends an update request and passes the returned detail to onSaved.
 * Failures from either call are held in errorMessage until clearError or the next submit.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 编辑单词本表单 ViewModel：加载 detail → 编辑 → 提交更新。 */
class EditWordBookViewModel private constructor(
    private val repository: WordBookRepository,
    private val bookId: String,
    detail: WordBookDetail?,
) : ViewModel() {

    constructor(repository: WordBookRepository, bookId: String) : this(repository, bookId, null)
    constructor(repository: WordBookRepository, detail: WordBookDetail) : this(repository, detail.id, detail)

    /**
     * Without a detail, the default form shows until load() replaces it.
     */
    private val _form = MutableStateFlow(detail?.toFormState() ?: WordBookFormState())
    val form: StateFlow<WordBookFormState> = _form.asStateFlow()

    /**
     * True only when no detail was passed in; load() checks it to decide whether to fetch.
     */
    private val _isLoading = MutableStateFlow(detail == null)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /** 未带入详情时拉取详情填充表单。 */
    fun load() {
        if (!_isLoading.value) return
        viewModelScope.launch {
            try {
                _form.value = repository.fetchDetail(bookId).toFormState()
                _isLoading.value = false
            } catch (e: Exception) {
                _isLoading.value = false
                _errorMessage.value = e.message ?: "加载失败"
            }
        }
    }

    fun updateForm(transform: (WordBookFormState) -> WordBookFormState) {
        _form.update(transform)
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /** 提交表单；保存成功后回调最新详情。 */
    fun submit(onSaved: (WordBookDetail) -> Unit) {
        // The snapshot is read before launching, so edits made during the request are not sent.
        val state = _form.value
        // The isSubmitting check stops a repeated tap from sending a second update while one is in
        // flight.
        if (!state.canSubmit || _isSubmitting.value) return
        _isSubmitting.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            try {
                val detail = repository.update(bookId, state.toUpdateRequest())
                _isSubmitting.value = false
                onSaved(detail)
            } catch (e: Exception) {
                _isSubmitting.value = false
                _errorMessage.value = e.message ?: "保存失败，请稍后重试"
            }
        }
    }
}
