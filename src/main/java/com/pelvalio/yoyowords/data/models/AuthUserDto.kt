/*
 * Serializable user record nested inside the successful login response body.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AuthUserDto(
    val id: String,
    val isPremium: Boolean = false,
    // 缺省时默认 false
)
