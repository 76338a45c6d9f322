/*
 * Pairs a phase with a mode under a random id by default, so two targets with the same phase and
 * mode compare unequal.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import java.util.UUID

data class SessionTarget(
    val phase: SessionPhase,
    val mode: SessionMode,
    val id: String = UUID.randomUUID().toString()
)
