/*
 * Extension functions convert learning-center and queue DTOs into domain models, working down from
 * the home summary into its user, task, stats, calendar and action parts. Raw strings become enums
 * through fromRaw helpers, and some numeric fields are clamped into fixed ranges along the way.
 */
package com.pelvalio.yoyowords.data.models

/** 学习中心聚合 DTO -> Domain */
internal fun LearningHomeSummaryDto.toDomain(): LearningHomeSummary =
    LearningHomeSummary(user.toDomain(), todayTask.toDomain(), stats.toDomain(), calendar.toDomain(), aiActions.map { it.toDomain() })

/**
 * The greeting string is parsed with GreetingPart.fromRaw, so an unknown value shows as Morning
 * instead of failing.
 */
internal fun LearningHomeUserDto.toDomain(): LearningHomeUser =
    LearningHomeUser(initial, displayName, GreetingPart.fromRaw(greeting), streakDays)

/**
 * Progress is clamped to 0.0..1.0, so 1.3 becomes 1.0 and -0.2 becomes 0.0; the counts pass
 * through unchecked.
 */
internal fun TodayTaskCardDto.toDomain(): TodayTaskCard =
    TodayTaskCard(totalCount, newCount, reviewCount, estimatedMinutes, progress.coerceIn(0.0, 1.0), bookId)

internal fun LearningStatsCellDto.toDomain(): LearningStatsCell =
    LearningStatsCell(value, unit, label, deltaText, DeltaDirection.fromRaw(deltaDirection))

internal fun LearningStatsDto.toDomain(): LearningStats =
    LearningStats(vocabulary.toDomain(), weeklyDuration.toDomain(), masteryRate.toDomain())

/**
 * Heat level is clamped to 0..4, so a level of 7 maps to 4 and -1 maps to 0.
 */
internal fun CalendarDayDto.toDomain(): CalendarDay =
    CalendarDay(day, inMonth, level.coerceIn(0, 4), isToday)

internal fun CalendarHeatmapDto.toDomain(): CalendarHeatmap =
    CalendarHeatmap(month, monthLearnedDays, perfectMonth, days.map { it.toDomain() })

/**
 * A null quota stays null; otherwise its used and limit values are placed into an
 * AIQuickActionQuota.
 */
internal fun AIQuickActionDto.toDomain(): AIQuickAction =
    AIQuickAction(
        key = AIActionKey.fromRaw(key),
        title = title,
        description = description,
        quota = quota?.let { AIQuickActionQuota(it.used, it.limit) },
        isNew = isNew,
    )

// ===== 队列 DTO -> WordDetail 映射 =====
internal fun QueueDefinitionDto.toDomain(): WordDetail.Definition =
    WordDetail.Definition(partOfSpeech, meaning)

/**
 * A missing translation becomes an empty string.
 */
internal fun QueueExampleDto.toDomain(): WordDetail.Example =
    WordDetail.Example(sentence, translation.orEmpty())

/**
 * wordId becomes id, and etymology becomes mnemonic.
 */
internal fun QueueWordItemDto.toWordDetail(): WordDetail =
    WordDetail(
        id = wordId,
        headword = headword,
        phoneticUk = phoneticUk,
        phoneticUs = phoneticUs,
        definitions = definitions.map { it.toDomain() },
        examples = examples.map { it.toDomain() },
        mnemonic = etymology,
    )

/**
 * Builds the same WordDetail fields as toWordDetail from the review item and adds the memory level
 * parsed by MemoryLevel.fromRaw.
 */
internal fun ReviewQueueItemDto.toReviewQueueItem(): ReviewQueueItem =
    ReviewQueueItem(
        detail = WordDetail(
            id = wordId,
            headword = headword,
            phoneticUk = phoneticUk,
            phoneticUs = phoneticUs,
            definitions = definitions.map { it.toDomain() },
            examples = examples.map { it.toDomain() },
            mnemonic = etymology,
        ),
        currentLevel = MemoryLevel.fromRaw(memoryLevel),
    )
