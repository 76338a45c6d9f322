/*
 * Serializable frame with one text field, which decodes as empty when missing.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class EssayDeltaFrame(val text: String = "")
