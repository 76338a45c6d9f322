/*
 * Wraps the view model's delete-error clearing as a no-argument callback.
 */
package com.pelvalio.yoyowords.features.dictation

internal class ClearDeleteErrorAction(private val viewModel: DictationHomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearDeleteError()
    }
}
