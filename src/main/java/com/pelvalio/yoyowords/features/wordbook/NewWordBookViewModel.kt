/*
 * Holds the new-word-book form, seeded from trimmed prefill values or fallback defaults, and sends
 * it to the repository. The UI edits the form through updateForm, watches the form, isSubmitting
 * and errorMessage flows, and then calls submit. submit takes a snapshot of the form, sets the
 * submitting flag, and launches a coroutine. That coroutine either passes the created item to the
 * callback or stores an error message.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 新建词库 ViewModel。
 *
 * 关键行为：
 * - 默认值：`name = "学习单词本"`，`desc = "我学习期间遇到的不认识的单词"`
 *   —— 预填值为空或仅空白时使用。
 * - 创建成功后调用 `onCreated` 交给上层处理。
 */
class NewWordBookViewModel(
    private val repository: WordBookRepository,
    prefillName: String? = null,
    prefillDescription: String? = null,
) : ViewModel() {

    /**
     * Blank prefill such as "   " trims to empty and falls back to the default, while " Verbs "
     * becomes "Verbs"; a null prefill also uses the default.
     */
    private val _form = MutableStateFlow(
        WordBookFormState(
            name = prefillName?.trim()?.takeIf { it.isNotEmpty() }
                ?: WordBookFormState.DEFAULT_NAME,
            description = prefillDescription?.trim()?.takeIf { it.isNotEmpty() }
                ?: WordBookFormState.DEFAULT_DESCRIPTION,
        ),
    )
    val form: StateFlow<WordBookFormState> = _form.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * MutableStateFlow.update retries on concurrent change, so transform may run more than once
     * and should have no side effects.
     */
    fun updateForm(transform: (WordBookFormState) -> WordBookFormState) {
        _form.update(transform)
    }

    fun clearError() {
        _errorMessage.value = null
    }

    fun submit(onCreated: (WordBookListItem) -> Unit) {
        val current = _form.value
        // Returns at once when the form's canSubmit is false or a request is already running, so a
        // double tap does not create two books.
        if (!current.canSubmit || _isSubmitting.value) return

        // Both flags are set synchronously before launch, so a second submit in the same frame
        // already sees isSubmitting as true.
        _isSubmitting.value = true
        _errorMessage.value = null

        viewModelScope.launch {
            try {
                // The request uses the snapshot taken above, so edits made while it runs are not
                // sent; a blank description goes out as null.
                val created = repository.create(
                    CreateWordBookRequest(
                        name = current.name.trim(),
                        description = current.description.trim().ifEmpty { null },
                        coverColor = current.coverColor,
                        dailyTarget = current.dailyTarget,
                        reminderTime = current.reminderHhmm,
                        startNow = current.startNow,
                    ),
                )
                _isSubmitting.value = false
                // onCreated runs inside the try, so an exception it throws is caught below and
                // shown as the error message.
                onCreated(created)
            } catch (error: Exception) {
                _isSubmitting.value = false
                // Falls back to a generic retry message when the exception has no message.
                _errorMessage.value = error.message ?: "创建失败，请稍后重试"
            }
        }
    }
}
