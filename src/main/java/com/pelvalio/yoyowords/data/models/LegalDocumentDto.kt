/*
 * Serializable model of one legal document: its type, title, link and version.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LegalDocumentDto(
    val type: String,
    val title: String,
    val url: String,
    val version: String
)
