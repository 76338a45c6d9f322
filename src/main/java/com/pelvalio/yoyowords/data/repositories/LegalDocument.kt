/*
 * Holds one legal document's type, title, url and version strings.
 */
package com.pelvalio.yoyowords.data.repositories

data class LegalDocument(
    val type: String,
    val title: String,
    val url: String,
    val version: String,
)
