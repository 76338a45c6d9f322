/*
 * Fetches the currently active notifications from the remote API and converts them into domain
 * notifications.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.NotificationsApi

class RemoteNotificationsRepository(client: ApiClient) : NotificationsRepository {
    private val api = client.create(NotificationsApi::class.java)

    /**
     * The request is always tagged with the Android platform, and version is forwarded as given,
     * including null.
     */
    override suspend fun fetchActive(version: String?): List<Notification> =
        api.active(ANDROID_PLATFORM, version).toDomain()

    companion object {
        private const val ANDROID_PLATFORM = "android"
    }
}
