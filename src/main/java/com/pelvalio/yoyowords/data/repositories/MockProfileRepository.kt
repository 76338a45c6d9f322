package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AiQuotaSnapshot
import com.pelvalio.yoyowords.data.models.AiTrialCategory
import com.pelvalio.yoyowords.data.models.ProfilePreferences
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.models.UserProfile

/**
 * Mock backing store for the profile flow.
 *
 * Holds an in-memory profile + preferences so edits round-trip within a
 * session. Trial status is a fixed 23-remaining fixture.
 */
class MockProfileRepository : ProfileRepository {

    companion object {
        val seedProfile = UserProfile(
            id = "u-mock-001",
            nickname = "Lily Chen",
            avatarLetter = "L",
            avatarUrl = null,
            isMember = false,
        )

        /**
         * This status is returned unchanged by every call. Quota use never advances it.
         */
        val seedTrialStatus = TrialStatus(
            isPremium = false,
            daysRemaining = 23,
            quotas = mapOf(
                AiTrialCategory.PhotoAdd to AiQuotaSnapshot(used = 2, limit = 10, remaining = 8),
                AiTrialCategory.Dictation to AiQuotaSnapshot(used = 1, limit = 10, remaining = 9),
                AiTrialCategory.Essay to AiQuotaSnapshot(used = 0, limit = 5, remaining = 5),
                AiTrialCategory.EnrichBatch to AiQuotaSnapshot(used = 3, limit = 10, remaining = 7),
            ),
        )
    }

    private var currentProfile: UserProfile = seedProfile
    /**
     * The initial targetRetention is not taken from a preset. updatePreferences replaces it with the
     * chosen preset's retentionValue.
     */
    private var currentPreferences: ProfilePreferences =
        ProfilePreferences(targetRetention = 0.9, retentionPreset = RetentionPreset.Standard)

    override suspend fun fetchProfile(): UserProfile = currentProfile

    override suspend fun updateProfile(displayName: String, avatarUrl: String): UserProfile {
        // A blank displayName keeps the current nickname.
        val nextNickname = displayName?.trim()?.takeIf { it.isNotEmpty() } ?: currentProfile.nickname
        // The avatar letter is the first character of the trimmed name, uppercased, so " amy"
        // gives "A". The avatarUrl replaces the existing one.
        currentProfile = currentProfile.copy(
            nickname = nextNickname,
            avatarLetter = displayName?.trim()?.firstOrNull()?.toString()?.uppercase()
                ?: currentProfile.avatarLetter,
            avatarUrl = avatarUrl ?: currentProfile.avatarUrl,
        )
        return currentProfile
    }

    override suspend fun fetchPreferences(): ProfilePreferences = currentPreferences

    override suspend fun updatePreferences(preset: RetentionPreset): ProfilePreferences {
        currentPreferences = ProfilePreferences(
            targetRetention = preset.retentionValue,
            retentionPreset = preset,
        )
        return currentPreferences
    }

    override suspend fun fetchTrialStatus(): TrialStatus = seedTrialStatus

    /**
     * Profile and preferences keep their in-memory values after logout.
     */
    override suspend fun logout() {
        // No-op for mock.
    }
}
