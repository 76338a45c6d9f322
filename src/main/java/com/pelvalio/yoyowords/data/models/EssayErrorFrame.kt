/*
 * Serializable error frame whose code and message fall back to defaults when absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
internal data class EssayErrorFrame(
    val code: String = "",
    val message: String = "",
)
