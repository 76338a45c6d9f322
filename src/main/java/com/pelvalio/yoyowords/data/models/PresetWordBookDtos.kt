/*
 * Maps preset library and book-detail DTOs to app models field by field, with nested books and
 * categories converted through the summary and category mappers.
 */
package com.pelvalio.yoyowords.data.models

/**
 * A null category falls back to "ALL", and coverColor is carried into coverColorHex.
 */
fun PresetWordBookSummaryDto.toDomain(): PresetWordBookSummary = PresetWordBookSummary(
    id = id,
    slug = slug,
    name = name,
    shortName = shortName,
    description = description,
    category = category ?: "ALL",
    difficultyLabel = difficultyLabel,
    coverColorHex = coverColor,
    coverEmoji = coverEmoji,
    totalWords = totalWords,
    recommendedDailyTarget = recommendedDailyTarget,
    fakeStudyingUsers = fakeStudyingUsers,
    isFeatured = isFeatured,
    isStub = isStub,
)

fun PresetCategoryCountDto.toDomain(): PresetCategoryCount = PresetCategoryCount(
    key = key,
    label = label,
    count = count,
)

/**
 * A null featured book stays null, and each list entry is mapped in its original order.
 */
fun PresetLibraryListResponseDto.toPayload(): PresetLibraryPayload = PresetLibraryPayload(
    featured = featured?.toDomain(),
    categories = categories.map { it.toDomain() },
    books = books.map { it.toDomain() },
)

fun PresetWordBookDetailResponseDto.toModel(): PresetWordBookDetail = PresetWordBookDetail(
    book = book.toDomain(),
    sampleWords = sampleWords.map {
        // Each sample word is rebuilt from its headword, phoneticUs and shortDef.
        PresetSampleWord(
            headword = it.headword,
            phoneticUs = it.phoneticUs,
            shortDef = it.shortDef,
        )
    },
    subscribedWordBookId = subscribedWordBookId,
)
