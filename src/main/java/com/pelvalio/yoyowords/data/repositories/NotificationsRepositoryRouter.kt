package com.pelvalio.yoyowords.data.repositories

/**
 * Routes [NotificationsRepository] calls between mock and remote based on
 * the [useMock] toggle.
 */
class NotificationsRepositoryRouter(
    private val mock: NotificationsRepository,
    private val remote: NotificationsRepository,
    private val useMock: () -> Boolean = { false },
) : NotificationsRepository {

    // useMock is read on every call, so toggling it takes effect on the next fetch. The default
    // sends everything to remote.
    override suspend fun fetchActive(version: String?): List<Notification> =
        if (useMock()) mock.fetchActive(version) else remote.fetchActive(version)
}
