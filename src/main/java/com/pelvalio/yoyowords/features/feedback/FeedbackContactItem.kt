/*
 * Binds the draft's contact text to ContactSection: the value is read from the shared UI state on
 * each recomposition, and edits go to the view model's updateContact.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 联系方式条目：读取 `draft.contact`。
 */
@Composable
internal fun LazyItemScope.FeedbackContactItem(
    vm: FeedbackViewModel,
    uiState: State<FeedbackUiState>,
) {
    val contact = uiState.value.draft.contact
    // 用持久化方法引用桥接；重组时复用首建 ref。
    val onChange = remember(vm) { vm::updateContact }
    ContactSection(
        contact = contact,
        onChange = onChange,
    )
}
