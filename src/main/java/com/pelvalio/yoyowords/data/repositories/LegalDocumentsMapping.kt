/*
 * Maps each response document to a LegalDocument, keeping order; an empty list maps to an empty
 * list.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.LegalDocumentsResponseDto

fun LegalDocumentsResponseDto.toDomain(): List<LegalDocument> =
    documents.map { LegalDocument(it.type, it.title, it.url, it.version) }
