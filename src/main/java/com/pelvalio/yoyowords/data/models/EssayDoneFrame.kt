/*
 * Serializable frame holding an approximate word count, which decodes as zero when absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class EssayDoneFrame(val approxWordCount: Int = 0)
