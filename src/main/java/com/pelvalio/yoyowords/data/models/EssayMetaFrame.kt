package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/// Metadata frame of a streamed essay: its id and level.
@Serializable
data class EssayMetaFrame(
    val essayId: String,
    val level: String = "B1",
)
