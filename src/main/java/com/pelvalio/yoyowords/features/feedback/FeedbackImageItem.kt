/*
 * Binds the attachment list and first failure message to ImageSection. Tapping add only sets the
 * shared showCapture flag for the caller to react to. Remove and retry go to the view model
 * through callback objects.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 图片附件条目：读取 `attachments` + `firstFailedMessage`。
 *
 * 点击添加时把 [showCapture] 置为 true。
 */
@Composable
internal fun LazyItemScope.FeedbackImageItem(
    vm: FeedbackViewModel,
    uiState: State<FeedbackUiState>,
    showCapture: MutableState<Boolean>,
) {
    val attachments = uiState.value.attachments
    val firstFailedMessage = uiState.value.firstFailedMessage
    // With no remember key, the lambda built on first composition, and the showCapture it
    // captured, is reused on every recomposition.
    val onAddClick = remember { { showCapture.value = true } }
    // Keyed on vm, so recomposition keeps the same callback instances and a different view model
    // gets new ones.
    val onRemove = remember(vm) { FeedbackRemoveAttachmentCallback(vm) }
    val onRetry = remember(vm) { FeedbackRetryUploadCallback(vm) }
    ImageSection(
        attachments = attachments,
        firstFailedMessage = firstFailedMessage,
        onAddClick = onAddClick,
        onRemove = onRemove,
        onRetry = onRetry,
    )
}
