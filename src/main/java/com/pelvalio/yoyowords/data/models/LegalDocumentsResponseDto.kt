/*
 * Serializable wrapper for a list of legal documents; a missing list decodes as empty.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LegalDocumentsResponseDto(
    val documents: List<LegalDocumentDto> = emptyList()
)
