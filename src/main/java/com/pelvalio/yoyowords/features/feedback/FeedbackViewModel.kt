/*
 * Holds the feedback form in one StateFlow of FeedbackUiState and changes it only by replacing the
 * whole value with a copy. Draft edits go through updateDraft, and attachment edits go through
 * update or setAttachmentState. Each added image is appended as Uploading and uploaded right away
 * in its own coroutine, then marked Uploaded or Failed by id. submit sends the draft with the
 * remote ids of the attachments that have them, and clears the form on success.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.FeedbackDraft
import com.pelvalio.yoyowords.data.models.FeedbackType
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.FeedbackRepository
import com.pelvalio.yoyowords.features.photoadd.imagesource.ImagePayload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FeedbackViewModel(
    private val repository: FeedbackRepository,
    private val uploader: FeedbackImageUploader,
) : ViewModel() {

    private val _uiState = MutableStateFlow(FeedbackUiState())
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()

    private fun update(transform: (FeedbackUiState) -> FeedbackUiState) {
        _uiState.value = transform(_uiState.value)
    }

    private fun updateDraft(transform: (FeedbackDraft) -> FeedbackDraft) {
        _uiState.value = _uiState.value.copy(draft = transform(_uiState.value.draft))
    }

    fun selectType(type: FeedbackType) = updateDraft { it.copy(type = type) }

    // Tapping the current rating again clears it.
    fun setRating(value: Int) = updateDraft {
        // Clamps to 0..5, so 7 becomes 5; when the rating is already 3, setRating(3) gives 0.
        it.copy(rating = if (it.rating == value) 0 else value.coerceIn(0, 5))
    }

    fun updateDescription(text: String) = updateDraft { it.copy(description = text.take(FeedbackDraft.MAX_DESCRIPTION_LENGTH)) }

    /**
     * Keeps only the first 100 characters.
     */
    fun updateContact(text: String) = updateDraft { it.copy(contact = text.take(100)) }

    fun addImage(payload: ImagePayload) {
        // The limit counts every attachment, including ones still uploading or failed, and extra
        // images are dropped without notice.
        if (_uiState.value.attachments.size >= FeedbackDraft.MAX_IMAGES) return
        val attachment = FeedbackAttachment(
            bytes = payload.bytes,
            mime = payload.mime,
            state = AttachmentState.Uploading,
        )
        // The attachment must be in the list before the upload starts, so the result can find it
        // by id.
        update { it.copy(attachments = it.attachments + attachment) }
        uploadAttachment(attachment.id, payload.bytes, payload.mime)
    }

    /**
     * If an upload is still running, its later result matches no id and changes nothing.
     */
    fun removeAttachment(id: String) = update { state ->
        state.copy(attachments = state.attachments.filterNot { it.id == id })
    }

    fun retryUpload(id: String) {
        // An unknown id is ignored; a retry resends the bytes stored on the attachment.
        val attachment = _uiState.value.attachments.firstOrNull { it.id == id } ?: return
        setAttachmentState(id, AttachmentState.Uploading)
        uploadAttachment(id, attachment.bytes, attachment.mime)
    }

    fun submit() {
        // This snapshot is what gets sent, so edits made while submitting are not included.
        val state = _uiState.value
        if (!state.canSubmit) return
        _uiState.value = _uiState.value.copy(submitState = FeedbackSubmitState.Submitting)
        viewModelScope.launch {
            try {
                // Attachments without a remoteId, such as uploading or failed ones, are left out.
                val attachmentIds = state.attachments.mapNotNull { it.remoteId }
                repository.submit(state.draft.copy(imageIds = attachmentIds))
                // On success the draft and attachments reset to empty.
                _uiState.value = _uiState.value.copy(
                    draft = FeedbackDraft(),
                    attachments = emptyList(),
                    submitState = FeedbackSubmitState.Success,
                )
            } catch (error: ApiException) {
                _uiState.value = _uiState.value.copy(
                    submitState = FeedbackSubmitState.Failed(error.message),
                )
            } catch (error: Exception) {
                // Falls back to a fixed message when the exception has none.
                _uiState.value = _uiState.value.copy(
                    submitState = FeedbackSubmitState.Failed(error.message ?: "提交失败"),
                )
            }
        }
    }

    /**
     * Returns to Idle once the UI has shown the submit result.
     */
    fun acknowledgeSubmitState() = update { it.copy(submitState = FeedbackSubmitState.Idle) }

    /** 仅用于截图/预览模式预填附图，不走真实上传。 */
    fun injectAttachmentsForScreenshot(list: List<FeedbackAttachment>) {
        update { it.copy(attachments = list) }
    }

    private fun uploadAttachment(id: String, bytes: ByteArray, mime: UploadAllowedMimeType) {
        // Each upload runs in its own coroutine, so several can finish in any order.
        viewModelScope.launch {
            try {
                val remoteId = uploader.upload(bytes, mime)
                setAttachmentState(id, AttachmentState.Uploaded(remoteId))
            } catch (error: Exception) {
                setAttachmentState(id, AttachmentState.Failed(error.message ?: "上传失败"))
            }
        }
    }

    private fun setAttachmentState(id: String, state: AttachmentState) {
        _uiState.value = _uiState.value.let { current ->
            current.copy(
                attachments = current.attachments.map {
                    // Only the matching attachment changes; the others stay as they are.
                    if (it.id == id) it.copy(state = state) else it
                },
            )
        }
    }
}
