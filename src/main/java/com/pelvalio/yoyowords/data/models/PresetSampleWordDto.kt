/*
 * Holds one preset sample word; only the headword is required.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Missing phonetic or definition fields decode as null through their defaults.
 */
@Serializable
data class PresetSampleWordDto(
    val headword: String,
    val phoneticUs: String? = null,
    val shortDef: String? = null,
)
