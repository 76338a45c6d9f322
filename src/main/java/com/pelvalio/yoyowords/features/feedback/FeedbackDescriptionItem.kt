/*
 * Binds the draft description and its character count to DescriptionSection, and sends each edit
 * to the view model's updateDescription.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 反馈描述条目：读取 `draft.description` + `characterCount`。
 */
@Composable
internal fun LazyItemScope.FeedbackDescriptionItem(
    vm: FeedbackViewModel,
    uiState: State<FeedbackUiState>,
) {
    val description = uiState.value.draft.description
    // The count is read from the state rather than derived from description here, so it reflects
    // whatever the state holds.
    val characterCount = uiState.value.characterCount
    // 用持久化方法引用桥接；重组时复用首建 ref。
    val onChange = remember(vm) { vm::updateDescription }
    DescriptionSection(
        description = description,
        characterCount = characterCount,
        onChange = onChange,
    )
}
