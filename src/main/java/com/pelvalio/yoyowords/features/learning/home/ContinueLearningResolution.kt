/*
 * Resolving continue-learning ends in one of three outcomes: start with a context, no learning
 * book, or an empty task.
 */
package com.pelvalio.yoyowords.features.learning.home

sealed interface ContinueLearningResolution {
    data class Start(
        val context: StartLearningContext,
    ) : ContinueLearningResolution

    data object NoLearningBook : ContinueLearningResolution

    data object EmptyTask : ContinueLearningResolution
}
