package com.pelvalio.yoyowords.data.models

/**
 * 用户信息
 */
data class UserProfile(
    val id: String,
    val nickname: String,
    val avatarLetter: String,
    val avatarUrl: String?,
    val isMember: Boolean
)
