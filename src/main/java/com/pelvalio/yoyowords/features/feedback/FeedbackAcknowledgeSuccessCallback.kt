package com.pelvalio.yoyowords.features.feedback

// Acknowledges the submit state on the bound view model.
internal class FeedbackAcknowledgeSuccessCallback(
    private val viewModel: FeedbackViewModel,
) : () -> Unit {
    /**
     * Takes no arguments, so it fits wherever a () -> Unit callback is expected.
     */
    override fun invoke() = viewModel.acknowledgeSubmitState()
}
