/*
 * Plain model, not marked serializable, pairing a category key and label with a count.
 */
package com.pelvalio.yoyowords.data.models

data class PresetCategoryCount(
    val key: String,
    val label: String,
    val count: Int,
)
