package com.pelvalio.yoyowords.data.repositories

/**
 * Routes document fetches between the mock impl and the remote impl.
 *
 * Keeps the routing decision in one place so the rest of the stack depends
 * only on the `LegalDocumentsRepository` interface.
 */
class LegalDocumentsRepositoryRouter(
    private val mock: LegalDocumentsRepository,
    private val remote: LegalDocumentsRepository,
    private val useMock: () -> Boolean = { false },
) : LegalDocumentsRepository {

    // useMock() is read on every call, so changing the flag affects the next fetch without
    // rebuilding the router.
    override suspend fun fetchAll(): List<LegalDocument> =
        if (useMock()) mock.fetchAll() else remote.fetchAll()
}
