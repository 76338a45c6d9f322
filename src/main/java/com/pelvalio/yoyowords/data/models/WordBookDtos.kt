/*
 * Converts wordbook DTOs from the data layer into the list, detail, word-entry, page and payload
 * models the screens use, and formats the raw strings they carry along the way. Each public mapper
 * reads one DTO and fills its model field by field. Status strings go through
 * WordBookStatus.fromRaw, and timestamps and clock strings go through the private parsers and
 * formatters further down. The mappers keep no state, so they can be called in any order. Relative
 * labels use their own UTC-only parser rather than java.time.
 */
package com.pelvalio.yoyowords.data.models

import java.time.Instant

// ── Wordbook-domain mappings (list/detail/word list) ─────────────────────────

// ── List screen mappings ─────────────────────────────────────────────────────
fun WordBookSummaryDto.toListItem(): WordBookListItem = WordBookListItem(
    id = id,
    name = name,
    coverColor = CoverColor.fromHexString(coverColor),
    status = WordBookStatus.fromRaw(status),
    learnedCount = learnedCount,
    totalCount = totalCount,
    extraNote = description.nullIfBlank(),
    progressCaption = progressCaptionText(),
    completionLine = completionLineText(),
    // Prefer last activity; falls back to the creation timestamp.
    updatedDescription = relativeChineseLabel(lastStudiedAt ?: createdAt),
    pinned = false,
)

/** Progress caption for a list item; none once the book is finished. */
private fun WordBookSummaryDto.progressCaptionText(): String? = when (WordBookStatus.fromRaw(status)) {
    // Finished books get no caption because completionLineText fills that slot instead, and it
    // only does so for Finished.
    WordBookStatus.Finished -> null
    // Learning books show the mastered share while Paused books show the studied share, so the
    // same list can show two different metrics.
    WordBookStatus.Learning -> "${masteredPercent.percentLabel()} 已掌握"
    WordBookStatus.Paused -> "${progressPercent.percentLabel()} 已学"
}

/**
 * Rounds to a whole number and adds a literal percent sign, so 42.6 becomes "43%" and 0.4 becomes
 * "0%".
 */
private fun Double.percentLabel(): String = "%.0f%%".format(this)

/**
 * Null, empty and whitespace-only text all become null; any other text is returned trimmed.
 */
private fun String?.nullIfBlank(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

/** Completion summary line ("完成于 … · 用时 … 天") for finished books. */
private fun WordBookSummaryDto.completionLineText(): String? {
    // Both a completion timestamp and Finished status are required, so a non-finished book that
    // has a stale completedAt still gets no line.
    val completedAt = this.completedAt ?: return null
    if (WordBookStatus.fromRaw(status) != WordBookStatus.Finished) return null
    val parts = buildList {
        add("完成于 ${formatYmd(completedAt)}")
        // With no duration the list holds one segment, so the joined result has no " · "
        // separator.
        durationDays?.let { add("用时 $it 天") }
    }
    return parts.joinToString(" · ")
}

// ── Detail mappings ──────────────────────────────────────────────────────────
fun WordBookDetailDto.toDetail(): WordBookDetail = WordBookDetail(
    id = id,
    name = name,
    series = description.nullIfBlank(),
    coverColor = CoverColor.fromHexString(coverColor),
    status = WordBookStatus.fromRaw(status),
    learnedCount = learnedCount,
    totalCount = totalCount,
    masteryRate = masteryPercent / 100.0,
    streakDays = streakDays,
    dueToday = dueTodayCount,
    estimatedDaysLeft = estimatedRemainingDays ?: 0,
    dailyTarget = dailyTarget,
    todayLearnedCount = todayLearnedCount,
    reminderTime = parseHhmm(reminderTime),
    mastery = MasteryBreakdown(
        mastered = levelDistribution.mastered,
        solid = levelDistribution.solid,
        familiar = levelDistribution.familiar,
        glimpsed = levelDistribution.glimpsed,
        unknown = levelDistribution.unknown,
    ),
)

// ── Word list mappings ───────────────────────────────────────────────────────
fun BookWordEntryDto.toEntry(): BookWordEntry = BookWordEntry(
    id = id,
    wordId = wordId,
    headword = headword,
    partOfSpeechLine = partOfSpeechLine,
    mastery = parseMastery(mastery, wrongCount),
    memoryLevel = MemoryLevel.fromRaw(memoryLevel),
    indexInBook = indexInBook,
    fsrs = review?.toFsrs(),
)

private fun BookWordReviewInfoDto.toFsrs(): BookWordEntry.FsrsInfo? {
    // An unparseable due time drops the whole FSRS block, while a bad lastReviewedAt only nulls
    // that one field.
    val due = parseIso(nextReviewAt) ?: return null
    return BookWordEntry.FsrsInfo(
        nextReviewAt = due,
        lastReviewedAt = lastReviewedAt?.let { parseIso(it) },
        intervalDays = intervalDays,
        reviewCount = reviewCount,
        lapses = lapses,
    )
}

private fun parseIso(raw: String): Instant? = try {
    // Instant.parse needs a full instant with a zone designator, so a date-only or offset-less
    // string falls into the catch.
    Instant.parse(raw)
} catch (_: Exception) {
    null
}

/**
 * Matching is exact and case-sensitive, so any unknown value becomes Unstudied; wrongCount is kept
 * only for Weak.
 */
private fun parseMastery(raw: String, wrongCount: Int): BookWordEntry.Mastery = when (raw) {
    "mastered" -> BookWordEntry.Mastery.Mastered
    "learning" -> BookWordEntry.Mastery.Learning
    "weak" -> BookWordEntry.Mastery.Weak(wrongCount)
    else -> BookWordEntry.Mastery.Unstudied
}

// ── Aggregate payload mappings ───────────────────────────────────────────────
fun WordBookListResponseDto.toPayload(): WordBookListPayload = WordBookListPayload(
    featured = featured?.let {
        // A missing remaining-days estimate is shown as 0, the same default toDetail uses.
        FeaturedWordBook(
            id = it.id,
            name = it.name,
            learnedCount = it.learnedCount,
            totalCount = it.totalCount,
            estimatedDaysLeft = it.estimatedRemainingDays ?: 0,
        )
    },
    items = items.map { it.toListItem() },
    counts = mapOf(
        WordBookFilter.All to counts.all,
        WordBookFilter.Learning to counts.learning,
        WordBookFilter.Paused to counts.paused,
        WordBookFilter.Finished to counts.finished,
    ),
)

/**
 * The cursor is passed through unchanged for the caller to request the next page.
 */
fun BookAllWordsResponseDto.toPage(): WordListPage = WordListPage(
    items = items.map { it.toEntry() },
    nextCursor = nextCursor,
    totalCount = totalCount,
)

/** Validates "HH:mm" clock text and returns it zero-padded, or null if invalid. */
fun parseHhmm(raw: String?): String? {
    // The length check rejects unpadded text such as "9:30", though "+9:30" gets through and is
    // normalized to "09:30".
    if (raw == null || raw.length != 5) return null
    val parts = raw.split(":")
    if (parts.size != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    if (hour !in 0..23 || minute !in 0..59) return null
    return "%02d:%02d".format(hour, minute)
}

// ── Display formatting ───────────────────────────────────────────────────────
/** "yyyy.MM.dd" from the date part of an ISO-8601 string; the input itself if it has no such part. */
fun formatYmd(iso: String): String {
    // Only the first ten characters are split on '-', so any input without exactly three
    // dash-separated pieces there is returned unchanged.
    val datePart = iso.take(10).split("-")
    return if (datePart.size == 3) "${datePart[0]}.${datePart[1]}.${datePart[2]}" else iso
}

/** Compact Chinese relative label for an ISO timestamp — "2 天前". */
fun relativeChineseLabel(iso: String): String {
    // Unparseable input, and timestamps in the future (negative diffSec), both fall back to "刚刚".
    val then = parseIsoToEpochMillis(iso) ?: return "刚刚"
    val diffSec = (System.currentTimeMillis() - then) / 1000
    if (diffSec < 60) return "刚刚"
    // Each unit is floored by integer division, so 90,000 s gives 1500 min, 25 h and day 1, which
    // reads "昨天".
    val min = diffSec / 60
    if (min < 60) return "$min 分钟前"
    val hr = min / 60
    if (hr < 24) return "$hr 小时前"
    val day = hr / 24
    return when {
        day == 1L -> "昨天"
        day < 7 -> "$day 天前"
        day < 14 -> "上周"
        // Weeks and months are counted as fixed 7 and 30 days, so day 20 gives "2 周前" and day 45
        // gives "1 月前".
        day < 30 -> "${day / 7} 周前"
        day < 365 -> "${day / 30} 月前"
        else -> "${day / 365} 年前"
    }
}

/**
 * Minimal ISO-8601 → epoch-millis parser.
 * Assumes UTC; only used for coarse relative labels.
 */
private fun parseIsoToEpochMillis(iso: String): Long? {
    return try {
        val datePart = iso.substringBefore('T')
        // With no 'T' the time part is empty and the time is taken as midnight.
        val timePart = iso.substringAfter('T', missingDelimiterValue = "")
        val ymd = datePart.split("-")
        if (ymd.size != 3) return null
        val y = ymd[0].toInt()
        val m = ymd[1].toInt()
        val d = ymd[2].toInt()
        var h = 0
        var min = 0
        var s = 0
        if (timePart.isNotEmpty()) {
            // 'Z' and '+hh:mm' suffixes are cut off, so the wall-clock time is read as UTC.
            val timeOnly = timePart.substringBefore('Z').substringBefore('+')
            // Strip a trailing numeric offset like "-08:00"; treat everything as UTC instead.
            val withoutOffset = timeOnly.substringBefore('-')
            // Fractional seconds are discarded, and missing fields default to 0 below.
            val tparts = withoutOffset.substringBefore('.').split(":")
            h = tparts.getOrNull(0)?.toIntOrNull() ?: 0
            min = tparts.getOrNull(1)?.toIntOrNull() ?: 0
            s = tparts.getOrNull(2)?.toIntOrNull() ?: 0
        }
        val days = daysFromCivil(y, m, d)
        (days * 86_400L + h * 3_600L + min * 60L + s) * 1000L
    } catch (_: Exception) {
        // A non-numeric year, month or day makes toInt throw, which ends here as null.
        null
    }
}

/** Days since the Unix epoch for a proleptic Gregorian date. */
private fun daysFromCivil(y0: Int, m: Int, d: Int): Long {
    // Counts years from March, so January and February belong to the previous year and a leap day
    // falls at the year's end.
    val y = if (m <= 2) y0 - 1 else y0
    // Subtracting 399 before dividing makes the division floor for negative years rather than
    // truncate toward zero.
    val era = (if (y >= 0) y else y - 399) / 400
    val yoe = (y - era * 400).toLong()
    // Day of the year counted from March 1; (153·n+2)/5 gives the cumulative day offsets of the
    // 30/31-day months.
    val doy = ((153 * (if (m > 2) m - 3 else m + 9) + 2) / 5 + d - 1).toLong()
    // Adds one leap day every 4 years and removes one every 100 within the 400-year era.
    val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
    // The final subtraction shifts the era-based count so that the Unix epoch maps to day 0.
    return era.toLong() * 146_097 + doe - 719_468
}
