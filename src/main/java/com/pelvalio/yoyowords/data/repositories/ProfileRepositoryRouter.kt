/*
 * Forwards each ProfileRepository call to the mock or the remote implementation, choosing by
 * useMock at the moment of the call. Because the check repeats per call, a write through one
 * delegate and a later read can reach different delegates if the toggle flips in between; the
 * router copies nothing across.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.ProfilePreferences
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.models.UserProfile

/**
 * useMock defaults to always returning false, so without that argument every call goes to remote.
 */
class ProfileRepositoryRouter(
    private val mock: ProfileRepository,
    private val remote: ProfileRepository,
    private val useMock: () -> Boolean = { false },
) : ProfileRepository {

    override suspend fun fetchProfile(): UserProfile =
        if (useMock()) mock.fetchProfile() else remote.fetchProfile()

    override suspend fun updateProfile(displayName: String, avatarUrl: String): UserProfile =
        if (useMock()) mock.updateProfile(displayName, avatarUrl)
        else remote.updateProfile(displayName, avatarUrl)

    override suspend fun fetchPreferences(): ProfilePreferences =
        if (useMock()) mock.fetchPreferences() else remote.fetchPreferences()

    override suspend fun updatePreferences(preset: RetentionPreset): ProfilePreferences =
        if (useMock()) mock.updatePreferences(preset) else remote.updatePreferences(preset)

    override suspend fun fetchTrialStatus(): TrialStatus =
        if (useMock()) mock.fetchTrialStatus() else remote.fetchTrialStatus()

    // The if-expression passes through the Unit from whichever delegate's logout runs.
    override suspend fun logout() = if (useMock()) mock.logout() else remote.logout()
}
