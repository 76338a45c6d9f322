package com.pelvalio.yoyowords.data.repositories

/**
 * Source of active notifications.
 *
 * [version] is the currently running app version, or null if not given.
 */
interface NotificationsRepository {
    /**
     * Implementations inherit this default and cannot redeclare it.
     */
    suspend fun fetchActive(version: String? = null): List<Notification>
}
