/*
 * Wraps FeedbackViewModel.retryUpload as a (String) -> Unit object holding the view model, for use
 * as an attachment's retry callback.
 */
package com.pelvalio.yoyowords.features.feedback

/**
 * [FeedbackViewModel.retryUpload] 的引用包装。
 */
internal class FeedbackRetryUploadCallback(
    private val viewModel: FeedbackViewModel,
) : (String) -> Unit {
    /**
     * Forwards the attachment id unchanged, like the removal wrapper.
     */
    override fun invoke(id: String) {
        viewModel.retryUpload(id)
    }
}
