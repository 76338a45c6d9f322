/*
 * Sends profile, preference, trial-status and logout requests to the profile API and maps each
 * response into a domain model. Each method makes exactly one request and keeps no local state, so
 * repeated calls always go back to the server.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.ProfilePreferences
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.models.UpdatePreferencesRequestDto
import com.pelvalio.yoyowords.data.models.UpdateProfileRequestDto
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.ProfileApi

class RemoteProfileRepository(client: ApiClient) : ProfileRepository {
    private val api = client.create(ProfileApi::class.java)

    override suspend fun fetchProfile(): UserProfile = api.fetchProfile().toDomain()

    /**
     * avatarUrl is passed through in the request as is.
     */
    override suspend fun updateProfile(displayName: String, avatarUrl: String): UserProfile =
        api
            .updateProfile(
                UpdateProfileRequestDto(
                    displayName,
                    avatarUrl,
                ),
            ).toDomain()

    override suspend fun fetchPreferences(): ProfilePreferences = api.fetchPreferences().toDomain()

    /**
     * Only the preset's raw value is sent, and the server's returned preferences, not the input
     * preset, become the result.
     */
    override suspend fun updatePreferences(preset: RetentionPreset): ProfilePreferences =
        api
            .updatePreferences(
                UpdatePreferencesRequestDto(preset.raw),
            ).toDomain()

    override suspend fun fetchTrialStatus(): TrialStatus = api.fetchTrialStatus().toDomain()

    /**
     * The logout response is discarded: the call simply returns once the request finishes, and any
     * exception from the API call propagates to the caller.
     */
    override suspend fun logout() {
        api.logout()
    }
}
