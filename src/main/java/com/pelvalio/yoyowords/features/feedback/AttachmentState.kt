/*
 * An attachment upload is either in progress, done with a remote id, or failed with a message.
 */
package com.pelvalio.yoyowords.features.feedback

sealed interface AttachmentState {
    data object Uploading : AttachmentState
    data class Uploaded(val remoteId: String) : AttachmentState
    data class Failed(val message: String) : AttachmentState
}
