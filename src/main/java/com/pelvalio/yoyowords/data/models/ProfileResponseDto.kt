/*
 * Decodes a profile: only id is required, and absent fields take their defaults.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ProfileResponseDto(
    val id: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val isPremium: Boolean = false,
)
