/*
 * Turns profile, preference and trial-status DTOs into domain models. Optional strings are
 * normalised through nullIfBlank, and unknown enum keys are tolerated rather than failing the
 * mapping.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AiQuotaSnapshot
import com.pelvalio.yoyowords.data.models.AiTrialCategory
import com.pelvalio.yoyowords.data.models.PreferencesResponseDto
import com.pelvalio.yoyowords.data.models.ProfilePreferences
import com.pelvalio.yoyowords.data.models.ProfileResponseDto
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.models.TrialStatusResponseDto
import com.pelvalio.yoyowords.data.models.UserProfile

/**
 * Trims first, so null, "" and "   " all become null. A non-blank value comes back trimmed, e.g. "
 * ann " gives "ann".
 */
private fun String?.nullIfBlank(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

/**
 * Fills UserProfile with a non-blank nickname and a one-letter avatar taken from it. A blank
 * avatarUrl becomes null, so the model holds either a non-blank trimmed URL or null.
 */
fun ProfileResponseDto.toDomain(): UserProfile {
    // A blank name falls back to "同学". The initial is then its uppercased first character, e.g.
    // "ann" gives "A".
    val name = displayName.nullIfBlank() ?: "同学"
    // uppercase() leaves Chinese characters unchanged, so the default name "同学" gives the letter
    // "同".
    val initial = name.firstOrNull()?.toString()?.uppercase() ?: "同"
    return UserProfile(id = id, nickname = name, avatarLetter = initial, avatarUrl = avatarUrl.nullIfBlank(), isMember = isPremium)
}

/**
 * targetRetention passes through unchanged, and only the raw preset string goes through
 * RetentionPreset.fromRaw.
 */
fun PreferencesResponseDto.toDomain(): ProfilePreferences =
    ProfilePreferences(
        targetRetention = targetRetention,
        retentionPreset = RetentionPreset.fromRaw(retentionPreset),
    )

/**
 * An empty quotas input, or one whose keys are all unrecognised, gives an empty quotas map rather
 * than an error.
 */
fun TrialStatusResponseDto.toDomain(): TrialStatus {
    // Quota keys that AiTrialCategory.fromRaw does not recognise are dropped instead of failing.
    // If two keys map to one category, toMap keeps the later one.
    val mappedQuotas: Map<AiTrialCategory, AiQuotaSnapshot> = quotas
        .mapNotNull { (key, value) ->
            AiTrialCategory.fromRaw(key)?.let { category ->
                category to AiQuotaSnapshot(used = value.used, limit = value.limit, remaining = value.remaining)
            }
        }
        .toMap()
    return TrialStatus(isPremium = isPremium, daysRemaining = daysRemaining, quotas = mappedQuotas)
}
