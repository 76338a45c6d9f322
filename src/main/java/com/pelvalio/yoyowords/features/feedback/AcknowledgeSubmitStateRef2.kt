package com.pelvalio.yoyowords.features.feedback

import kotlin.jvm.functions.Function0

// Function reference adapter: acknowledges the submit state on the bound view model.
private class AcknowledgeSubmitStateRef3(
    private val holder: FeedbackViewModel,
) : Function0<Unit> {
    /**
     * Takes no arguments, so it fits wherever a () -> Unit callback is expected.
     */
    override fun invoke() = holder.acknowledgeSubmitState()
}
