/*
 * Implements PresetLibraryRepository by forwarding each call unchanged to either a mock or a
 * remote implementation. The useMock lambda is evaluated anew on every call, so the choice can
 * change between calls. The router copies no state between the two delegates.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.PresetLibraryPayload
import com.pelvalio.yoyowords.data.models.PresetSubscribeResult
import com.pelvalio.yoyowords.data.models.PresetWordBookDetail
import com.pelvalio.yoyowords.data.network.ApiException
import java.io.IOException

class PresetLibraryRepositoryRouter(
    private val mock: PresetLibraryRepository,
    private val remote: PresetLibraryRepository,
    private val useMock: () -> Boolean = { false },
) : PresetLibraryRepository {

    override suspend fun fetchLibrary(category: String?, query: String?): PresetLibraryPayload =
        if (useMock()) mock.fetchLibrary(category, query) else remote.fetchLibrary(category, query)

    override suspend fun fetchDetail(slug: String): PresetWordBookDetail =
        if (useMock()) mock.fetchDetail(slug) else remote.fetchDetail(slug)

    // Repeats the interface's @Throws, so Java callers see the same exceptions whichever delegate
    // runs.
    @Throws(ApiException::class, IOException::class)
    override suspend fun subscribe(slug: String, dailyTarget: Int?): PresetSubscribeResult =
        if (useMock()) mock.subscribe(slug, dailyTarget) else remote.subscribe(slug, dailyTarget)
}
