/*
 * Declares legal document loading; fetch reloads the full list on each call and, for duplicate
 * types, takes the first.
 */
package com.pelvalio.yoyowords.data.repositories

interface LegalDocumentsRepository {
    /** 拉取所有条款文档。 */
    suspend fun fetchAll(): List<LegalDocument>

    /** 取单个 type 对应的文档，找不到抛 NoSuchElementException。 */
    suspend fun fetch(type: String): LegalDocument = fetchAll().first { it.type == type }
}
