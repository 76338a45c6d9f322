/*
 * Returns the same notification list on every call and ignores version, including when it is null.
 */
package com.pelvalio.yoyowords.data.repositories

class MockNotificationsRepository(
    private val items: List<Notification> = MockNotifications.sample,
) : NotificationsRepository {
    override suspend fun fetchActive(@Suppress("UNUSED_PARAMETER") version: String?): List<Notification> = items
}
