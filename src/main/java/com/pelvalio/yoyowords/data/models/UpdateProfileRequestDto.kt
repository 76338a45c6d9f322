/*
 * Serializable profile update body; both fields default to null, so a caller can set either one
 * alone.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileRequestDto(
    val displayName: String? = null,
    val avatarUrl: String? = null
)
