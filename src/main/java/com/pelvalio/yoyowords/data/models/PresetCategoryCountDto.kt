/*
 * Serializable record with the same key, label and count fields as PresetCategoryCount.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PresetCategoryCountDto(
    val key: String,
    val label: String,
    val count: Int,
)
