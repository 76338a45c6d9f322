/*
 * Serializable word entry in which only wordId and headword are required; decoded input that omits
 * the other fields gets null phonetics and etymology and empty lists.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class QueueWordItemDto(
    val wordId: String,
    val headword: String,
    val phoneticUk: String? = null,
    val phoneticUs: String? = null,
    val definitions: List<QueueDefinitionDto> = emptyList(),
    val examples: List<QueueExampleDto> = emptyList(),
    val etymology: String? = null,
)
