/*
 * Returns a fixed list of legal documents, by default MockLegalDocuments.seed, unchanged on every
 * call.
 */
package com.pelvalio.yoyowords.data.repositories

/** 内存法律文档。 */
class MockLegalDocumentsRepository(
    private val items: List<LegalDocument> = MockLegalDocuments.seed,
) : LegalDocumentsRepository {

    override suspend fun fetchAll(): List<LegalDocument> = items
}
