package com.pelvalio.yoyowords.data.models

data class PresetWordBookSummary(
    val id: String,
    val slug: String,
    val name: String,
    val shortName: String,
    val description: String,
    val category: String,
    val difficultyLabel: String,
    val coverColorHex: String,
    val coverEmoji: String?,
    val totalWords: Int,
    val recommendedDailyTarget: Int,
    val fakeStudyingUsers: Int,
    val isFeatured: Boolean,
    val isStub: Boolean,
)
