/*
 * Serializable model holding only a frame's type, which must be present to decode.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
internal data class EssayFrameEnvelope(
    val type: String,
)
