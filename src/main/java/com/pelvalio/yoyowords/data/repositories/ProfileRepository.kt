/*
 * Contract for the user's profile: reading and updating display name and avatar, reading
 * preferences and setting a retention preset, reading trial status, and logging out, all as
 * suspend calls.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.ProfilePreferences
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.models.UserProfile

interface ProfileRepository {
    suspend fun fetchProfile(): UserProfile
    suspend fun updateProfile(displayName: String, avatarUrl: String): UserProfile
    suspend fun fetchPreferences(): ProfilePreferences
    suspend fun updatePreferences(preset: RetentionPreset): ProfilePreferences
    suspend fun fetchTrialStatus(): TrialStatus
    suspend fun logout()
}
