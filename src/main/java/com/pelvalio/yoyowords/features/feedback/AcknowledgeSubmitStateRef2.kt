package com.pelvalio.yoyowords.features.feedback

// Function reference adapter: acknowledges the submit state on the bound view model.
internal class AcknowledgeSubmitStateRef3(
    private val holder: FeedbackViewModel,
) : () -> Unit {
    /**
     * Takes no arguments, so it fits wherever a () -> Unit callback is expected.
     */
    override fun invoke() = holder.acknowledgeSubmitState()
}
