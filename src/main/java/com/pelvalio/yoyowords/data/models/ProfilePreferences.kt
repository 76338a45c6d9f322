package com.pelvalio.yoyowords.data.models

/**
 * 学习偏好设置
 */
data class ProfilePreferences(
    val targetRetention: Double,
    val retentionPreset: RetentionPreset
)
