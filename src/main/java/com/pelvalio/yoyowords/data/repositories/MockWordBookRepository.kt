/*
 * Keeps an in-memory word-book catalogue behind the WordBookRepository interface, seeded from the
 * companion object: one optional featured book, an ordered list of items, a detail cache keyed by
 * book id, and a per-book set of removed word ids. Mutating calls edit these shared collections
 * directly, and the list-returning calls end in currentPayload, which snapshots featured, a copy
 * of items and freshly computed filter counts. Details come from the cache when present and are
 * otherwise synthesized from the list item or the featured book, so a book created at runtime has
 * no cached detail until update writes one. Word lists are served from fixed seed entries,
 * filtered by removals, sorted, paged by an id cursor and given derived review data on each call.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.BookWordEntry
import com.pelvalio.yoyowords.data.models.CoverColor
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.FeaturedWordBook
import com.pelvalio.yoyowords.data.models.MasteryBreakdown
import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.OptionalField
import com.pelvalio.yoyowords.data.models.UpdateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.data.models.WordBookFilter
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.models.WordBookListPayload
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.models.WordListPage
import com.pelvalio.yoyowords.data.models.WordListSort
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.UUID
import kotlin.math.max

/**
 * 词书 Mock 数据源（进程内内存实现）。
 *
 * - [fetchList] 返回 featured / items / 各筛选计数
 * - [fetchDetail] 优先取 `details` cache，缺失时从 items / featured 现场合成 minimal detail
 * - [create] 把新书插到 [items] 头部
 * - [update] patch detail + 同步回写 item 摘要
 * - [togglePin] 把当前 `learning` item 提到 featured，旧 featured 降级到 items[0]
 * - [delete] 同时从 featured 与 items 移除
 * - [updateStatus] 切状态，featured 状态非 `learning` 时降级
 */
class MockWordBookRepository : WordBookRepository {

    /**
     * Kept apart from items; togglePin and updateStatus move a book between featured and items
     * rather than copying it, so those calls never leave the same id in both places.
     */
    private var featured: FeaturedWordBook? = seedFeatured
    /**
     * Order is the display order: create, togglePin and updateStatus all insert at index 0, so
     * index 0 is always the most recently moved or created book.
     */
    private val items: MutableList<WordBookListItem> = seedItems.toMutableList()
    /**
     * Holds details for the seeded books and for any book written by update; updateStatus only
     * rewrites entries already present and never adds one.
     */
    private val detailsCache: MutableMap<String, WordBookDetail> = seedDetails.toMutableMap()

    /** Mock 进程内"锁定移除"占位（bookId → 已移除 wordId 集合）。 */
    private val removedWordIds: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /**
     * items is copied by toList in currentPayload, so later mutations do not show up in a payload
     * already handed out.
     */
    override suspend fun fetchList(): WordBookListPayload = currentPayload()

    /**
     * Lookup order is cache, then items, then featured, then a placeholder; synthesized details
     * are not stored, so each call rebuilds them from the current list state.
     */
    override suspend fun fetchDetail(id: String): WordBookDetail {
        detailsCache[id]?.let { return it }
        items.firstOrNull { it.id == id }?.let { return fallbackDetail(it) }
        val f = featured
        if (f != null && f.id == id) return fallbackDetail(f)

        // 兜底：任何来源都未命中时合成占位
        return fallbackDetail(
            WordBookListItem(
                id = id, name = "未命名", coverColor = CoverColor.Blue,
                status = WordBookStatus.Learning, learnedCount = 0, totalCount = 1,
                extraNote = null, progressCaption = null, completionLine = null, updatedDescription = "刚刚", pinned = false,
            )
        )
    }

    /**
     * Only items gains the new book; no detail is cached, so fetchDetail later synthesizes one
     * from this item with totalCount lifted to 1.
     */
    override suspend fun create(request: CreateWordBookRequest): WordBookListItem {
        val newId = UUID.randomUUID().toString()
        // Only an exactly empty name is replaced with the default, so a whitespace-only name is
        // kept; an empty description becomes null, and startNow picks Learning over Paused.
        val newItem = WordBookListItem(
            id = newId,
            name = request.name.ifEmpty { "未命名" },
            coverColor = request.coverColor,
            status = if (request.startNow) WordBookStatus.Learning else WordBookStatus.Paused,
            learnedCount = 0, totalCount = 0,
            extraNote = request.description?.takeIf { it.isNotEmpty() },
            progressCaption = "0% 已学",
            completionLine = null,
            updatedDescription = "刚刚",
            pinned = false,
        )
        // Index 0 puts the newest book at the head of the list returned by fetchList.
        items.add(0, newItem)
        return newItem
    }

    override suspend fun update(id: String, request: UpdateWordBookRequest): WordBookDetail {
        // Base detail is the cached one, else one synthesized from featured or items; if the id is
        // in none of these, fetchDetail's placeholder is returned without applying the request or
        // storing anything.
        val existing = detailsCache[id] ?: fallbackForMissing(id) ?: return fetchDetail(id)
        // A null or empty name keeps the current name.
        val newName = request.name?.takeIf { it.isNotEmpty() } ?: existing.name
        val newColor = request.coverColor ?: existing.coverColor
        // Three-way patch: Unchanged keeps series, Clear sets it to null, and Set with an empty
        // string also ends up null.
        val newDescription = when (val d = request.description) {
            OptionalField.Unchanged -> existing.series
            OptionalField.Clear -> null
            is OptionalField.Set -> d.value.takeIf { it.isNotEmpty() }
        }
        // A null dailyTarget keeps the existing target.
        val newDaily = request.dailyTarget ?: existing.dailyTarget
        // Unlike description, a Set reminder is stored exactly as given, even when empty.
        val newReminder = when (val r = request.reminderTime) {
            OptionalField.Unchanged -> existing.reminderTime
            OptionalField.Clear -> null
            is OptionalField.Set -> r.value
        }
        // Status, counts and mastery are carried over unchanged from the base detail.
        val updated = existing.copy(
            name = newName,
            series = newDescription,
            coverColor = newColor,
            dailyTarget = newDaily,
            reminderTime = newReminder,
        )
        // Once written, this detail wins in fetchDetail, so a synthesized base becomes a stored
        // detail from here on.
        detailsCache[id] = updated

        // List / Featured 投影回写（item 改 name/coverColor/extraNote，featured 只改 name）
        val idx = items.indexOfFirst { it.id == id }
        // The item's extraNote follows the detail's series, so clearing the description also
        // clears the note in the list.
        if (idx >= 0) {
            items[idx] = items[idx].copy(
                name = newName,
                coverColor = newColor,
                extraNote = newDescription,
            )
        }
        val f = featured
        if (f != null && f.id == id) {
            // FeaturedWordBook has no color or note field, so the featured projection only gets
            // the new name.
            featured = f.copy(name = newName)
        }
        return updated
    }

    /**
     * Only a Learning book found in items can be promoted; a featured id, an unknown id or a
     * Paused or Finished item leaves state unchanged and just returns the payload.
     */
    override suspend fun togglePin(id: String): WordBookListPayload {
        val idx = items.indexOfFirst { it.id == id }
        if (idx >= 0 && items[idx].status == WordBookStatus.Learning) {
            // Removing first means the promoted book leaves items entirely before the old featured
            // book is inserted at the head.
            val promoted = items.removeAt(idx)
            run {
                val old = featured
                if (old != null) {
                    // The old featured book returns to index 0 as Learning, with the fixed color,
                    // note and pinned values that featuredToListItem fills in.
                    items.add(0, featuredToListItem(old, WordBookStatus.Learning))
                }
            }
            // Example: promoting business-en at 320 of 800 gives estimatedDaysLeft 480 / 20 = 24;
            // the item's color, note and pinned flag are not carried into featured.
            featured = FeaturedWordBook(
                id = promoted.id,
                name = promoted.name,
                learnedCount = promoted.learnedCount,
                totalCount = promoted.totalCount,
                estimatedDaysLeft = estimateRemainingDays(promoted),
            )
        }
        return currentPayload()
    }

    override suspend fun delete(id: String): WordBookListPayload {
        // An unknown id changes nothing; only featured and items are touched, while the detail
        // cache and removed word ids keep their entries for this id.
        if (featured?.id == id) featured = null
        items.removeAll { it.id == id }
        return currentPayload()
    }

    override suspend fun updateStatus(id: String, status: WordBookStatus): WordBookListPayload {
        // A cached detail is replaced by a copy with the new status; an uncached book stays
        // uncached.
        detailsCache[id]?.let { d ->
            detailsCache[id] = d.copy(status = status)
        }
        // featured
        val f = featured
        if (f != null && f.id == id) {
            // Setting the featured book to Learning changes nothing, since makeCounts already
            // counts it as learning.
            if (status == WordBookStatus.Learning) return currentPayload()
            // 状态非 learning → 降级到 items[0]
            items.add(0, featuredToListItem(f, status))
            featured = null
            return currentPayload()
        }
        // items 就地更新
        val idx = items.indexOfFirst { it.id == id }
        if (idx >= 0) {
            // The change time label is reset to the just-now text; progressCaption and
            // completionLine are kept as they were.
            items[idx] = items[idx].copy(status = status, updatedDescription = "刚刚")
        }
        return currentPayload()
    }

    /**
     * wordId is not stored anywhere; the call only adjusts counts and status of the book's
     * summary.
     */
    override suspend fun addWord(bookId: String, wordId: String) {
        // Mock 无单词持久化：仅把 totalCount +1 模拟副作用；已完成的书重新回到学习中
        val f = featured
        // For the featured book only totalCount grows, and the call returns before the items
        // search.
        if (f != null && f.id == bookId) {
            featured = f.copy(totalCount = f.totalCount + 1)
            return
        }
        // An id in neither featured nor items is ignored.
        val idx = items.indexOfFirst { it.id == bookId }
        if (idx >= 0) {
            val item = items[idx]
            // A Finished item that gets a word goes back to Learning with its completion line
            // cleared while learnedCount stays, so progress drops; example: cet4-core at 1800/1800
            // becomes Learning at 1800/1801.
            val resurrected = item.status == WordBookStatus.Finished
            items[idx] = item.copy(
                status = if (resurrected) WordBookStatus.Learning else item.status,
                totalCount = item.totalCount + 1,
                completionLine = if (resurrected) null else item.completionLine,
                updatedDescription = "刚刚",
            )
        }
    }

    // mock 端本地收敛 + 计数（不落本地词条池）
    override suspend fun addWordsBatch(
        bookId: String,
        headwords: List<String>,
        sourceImageId: String?,
    ): BatchAddResult {
        val unique = LinkedHashSet<String>()
        // Example: [" Apple", "apple", "", "pear"] gives added 2 and skipped 2, because skipped
        // counts empty entries as well as repeats.
        var added = 0
        for (raw in headwords) {
            // Trimming and lower-casing with Locale.ROOT makes the key independent of the device
            // locale; LinkedHashSet keeps first-seen order.
            val key = raw.trim().lowercase(Locale.ROOT)
            // Empty keys and repeats within this call are skipped; nothing is checked against
            // words already in the book.
            if (key.isEmpty() || !unique.add(key)) continue
            // The normalized key, not the raw headword, is passed on, and each distinct key raises
            // totalCount by one; sourceImageId is not used.
            addWord(bookId, key)   // 复用 mock 的 totalCount+1 副作用占位
            added++
        }
        // 重复数 = 入参词数 - 收敛后新增数
        return BatchAddResult(added = added, skipped = headwords.size - added)
    }

    // mock 端全量单词流 — 本地分页 + 排序 + 进程内"锁定移除"占位。
    override suspend fun fetchAllWords(
        bookId: String, sort: WordListSort, cursor: String?, limit: Int,
    ): WordListPage {
        // Removals are matched on wordId while the cursor below matches id; every seed entry uses
        // the same value for both.
        val removed = removedWordIds[bookId].orEmpty()
        // Books without seed words, including every created book, yield an empty page with
        // totalCount 0.
        val all = seedAllWords[bookId].orEmpty().filter { it.wordId !in removed }
        val sorted = applySort(all, sort)
        // The cursor is the id of the last entry of the previous page and paging resumes right
        // after it; a null cursor, or one no longer present, for example after its word was
        // removed, restarts at 0.
        val start = cursor?.let { c -> sorted.indexOfFirst { it.id == c }.takeIf { it >= 0 }?.plus(1) } ?: 0
        // Example: 30 entries with limit 10 give slices 0 to 10, 10 to 20 and 20 to 30, and only
        // the last has a null nextCursor.
        val end = minOf(start + limit, sorted.size)
        // A limit of 0 or less, or a start at the end, gives an empty slice; toList copies the
        // subList so the page does not view the sorted list.
        val slice = if (start < end) sorted.subList(start, end).toList() else emptyList()
        // With an empty slice, as when limit is 0, nextCursor is null even when entries remain.
        val nextCursor = if (end < sorted.size) slice.lastOrNull()?.id else null
        // totalCount counts all entries left after removals, not the page size, and review data is
        // recomputed for the page on every call.
        return WordListPage(
            items = slice.map { it.copy(fsrs = synthesizeFsrs(it)) },
            nextCursor = nextCursor,
            totalCount = sorted.size,
        )
    }

    // mock 单词的 FSRS 信息合成：已学词给一组由 memoryLevel + indexInBook 确定性派生的节奏
    // （下次复习日 / 间隔 / 复习次 / lapse）；未学词返回 null。
    private fun synthesizeFsrs(entry: BookWordEntry): BookWordEntry.FsrsInfo? {
        // Unstudied entries carry no review data.
        if (entry.mastery is BookWordEntry.Mastery.Unstudied) return null
        // Dates come from the system default zone and today's date, so the results shift from day
        // to day and with the device zone.
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        val baseDays = when (entry.memoryLevel) {
            MemoryLevel.Unknown -> 1; MemoryLevel.Glimpsed -> 2; MemoryLevel.Familiar -> 6
            MemoryLevel.Solid -> 15; MemoryLevel.Mastered -> 30
        }
        // indexInBook % 4 adds 0 to 3 days, so equal levels still get different intervals.
        val jitter = entry.indexInBook % 4                                    // 0..3 天漂移
        val intervalDays = baseDays + jitter
        // Entries whose index is a multiple of 4 are due today while intervalDays still reports
        // the full interval; example: abrupt, index 4, Familiar, gets interval 6, is due today and
        // was last reviewed 3 days ago.
        val nextReviewDate = if (entry.indexInBook % 4 == 0) today else today.plusDays(intervalDays.toLong())
        val nextReviewAt = nextReviewDate.atStartOfDay(zone).toInstant()
        // Half the interval back, at least one day; an interval of 1 gives 1 / 2 = 0, which is
        // raised to 1.
        val lastReviewAt = today.minusDays((intervalDays / 2).coerceAtLeast(1).toLong())
            .atStartOfDay(zone).toInstant()
        // Only Weak carries wrongCount; every other mastery reports 0 lapses.
        val wrongCount = (entry.mastery as? BookWordEntry.Mastery.Weak)?.wrongCount ?: 0
        // maxOf keeps the count at 1 or more when raw * 2 plus index % 3 comes to 0.
        val reviewCount = maxOf(1, entry.memoryLevel.raw * 2 + (entry.indexInBook % 3))
        return BookWordEntry.FsrsInfo(
            nextReviewAt = nextReviewAt,
            lastReviewedAt = lastReviewAt,
            intervalDays = intervalDays,
            reviewCount = reviewCount,
            lapses = wrongCount,    // 薄弱词的错误数作为 lapse
        )
    }

    // mock 端锁定移除占位（仅进程内，不入库）。
    override suspend fun removeWords(bookId: String, wordIds: List<String>) {
        // An empty list returns before getOrPut, so no empty set is created for the book.
        if (wordIds.isEmpty()) return
        // Ids accumulate across calls and nothing shown clears them; they only hide seed words in
        // fetchAllWords and do not change any book counts.
        removedWordIds.getOrPut(bookId) { mutableSetOf() }.addAll(wordIds)
    }

    // ───────────────────────── 内部工具 ─────────────────────────

    private fun currentPayload(): WordBookListPayload = WordBookListPayload(
        featured = featured,
        items = items.toList(),
        counts = makeCounts(),
    )

    private fun makeCounts(): Map<WordBookFilter, Int> {
        // A featured book is always counted as learning, because FeaturedWordBook carries no
        // status and updateStatus demotes it on any other status.
        val featuredLearning = if (featured != null) 1 else 0
        val learning = items.count { it.status == WordBookStatus.Learning } + featuredLearning
        val paused = items.count { it.status == WordBookStatus.Paused }
        val finished = items.count { it.status == WordBookStatus.Finished }
        // Example with the seeds: featured plus 2 learning items gives Learning 3, Paused 2,
        // Finished 3 and All 8.
        return mapOf(
            WordBookFilter.All to learning + paused + finished,
            WordBookFilter.Learning to learning,
            WordBookFilter.Paused to paused,
            WordBookFilter.Finished to finished,
        )
    }

    /**
     * 按 [sort] 排序（末键均为 id，保证顺序确定）：
     * - [WordListSort.RECENT]：indexInBook 降序，次键 headword 升序
     * - [WordListSort.OLDEST]：indexInBook 升序，次键 headword 升序
     * - [WordListSort.ALPHA]：headword 字典序升序，次键 indexInBook
     * - [WordListSort.ALPHA_DESC]：headword 字典序降序，次键 indexInBook
     */
    private fun applySort(entries: List<BookWordEntry>, sort: WordListSort): List<BookWordEntry> = when (sort) {
        // Headword ties use String comparison, which is case-sensitive and by UTF-16 code unit; id
        // is the final key, so equal index and headword still sort the same way every time.
        WordListSort.RECENT ->
            entries.sortedWith(compareByDescending<BookWordEntry> { it.indexInBook }.thenBy { it.headword }.thenBy { it.id })
        WordListSort.OLDEST ->
            entries.sortedWith(compareBy<BookWordEntry> { it.indexInBook }.thenBy { it.headword }.thenBy { it.id })
        WordListSort.ALPHA ->
            entries.sortedWith(compareBy<BookWordEntry> { it.headword }.thenBy { it.indexInBook }.thenBy { it.id })
        // Only the headword key is reversed; ties still go by ascending indexInBook.
        WordListSort.ALPHA_DESC ->
            entries.sortedWith(compareByDescending<BookWordEntry> { it.headword }.thenBy { it.indexInBook }.thenBy { it.id })
    }

    /** 粗略估算：剩余词量 / 每天 20 词，至少 1 天。仅供 mock 显示用。 */
    private fun estimateRemainingDays(item: WordBookListItem): Int {
        // Integer division rounds down, so 480 remaining gives 24 and 19 remaining gives 1, while
        // a fully learned book gives 0.
        val remaining = max(item.totalCount - item.learnedCount, 0)
        if (remaining <= 0) return 0
        val perDay = 20
        return max(remaining / perDay, 1)
    }

    /**
     * Rebuilds a list item from the few fields a featured book has; color, note, completion line
     * and pinned flag get fixed values, and percent times 100 is rounded to a whole number using
     * the default locale's formatting.
     */
    private fun featuredToListItem(f: FeaturedWordBook, newStatus: WordBookStatus): WordBookListItem =
        WordBookListItem(
            id = f.id, name = f.name,
            coverColor = CoverColor.Blue,   // featured 没色彩字段，统一 Blue
            status = newStatus,
            learnedCount = f.learnedCount, totalCount = f.totalCount,
            extraNote = null,
            progressCaption = "${"%.0f".format(f.percent * 100)}% 已学",
            completionLine = null,
            updatedDescription = "刚刚",
            pinned = false,
        )

    /**
     * Checks featured before items, the reverse of fetchDetail, and returns null instead of a
     * placeholder so update can tell an unknown id apart.
     */
    private fun fallbackForMissing(id: String): WordBookDetail? {
        val f = featured
        if (f != null && f.id == id) return fallbackDetail(f)
        val item = items.firstOrNull { it.id == id } ?: return null
        return fallbackDetail(item)
    }

    /**
     * totalCount is raised to at least 1, so a new book with 0 words shows 1 here while its
     * unknown count stays 0.
     */
    private fun fallbackDetail(item: WordBookListItem): WordBookDetail = WordBookDetail(
        id = item.id, name = item.name,
        series = item.extraNote, coverColor = item.coverColor,
        status = item.status, learnedCount = item.learnedCount,
        totalCount = max(item.totalCount, 1),
        masteryRate = item.progress,
        streakDays = 0, dailyTarget = 20, estimatedDaysLeft = 0,
        todayLearnedCount = 0,
        dueToday = 0,
        reminderTime = null,
        mastery = MasteryBreakdown(
            mastered = 0, solid = item.learnedCount,
            familiar = 0, glimpsed = 0,
            unknown = max(item.totalCount - item.learnedCount, 0),
        ),
    )

    /**
     * Always reports Learning, Blue and no series, counts every learned word as solid, and, unlike
     * the item overload, keeps totalCount as it is.
     */
    private fun fallbackDetail(f: FeaturedWordBook): WordBookDetail = WordBookDetail(
        id = f.id, name = f.name,
        series = null,
        coverColor = CoverColor.Blue, status = WordBookStatus.Learning,
        learnedCount = f.learnedCount, totalCount = f.totalCount,
        masteryRate = f.percent,
        streakDays = 0, dailyTarget = 20,
        estimatedDaysLeft = f.estimatedDaysLeft,
        todayLearnedCount = 0,
        dueToday = 0,
        reminderTime = null,
        mastery = MasteryBreakdown(
            mastered = 0, solid = f.learnedCount,
            familiar = 0, glimpsed = 0,
            unknown = max(f.totalCount - f.learnedCount, 0),
        ),
    )

    /**
     * The instance copies the seed lists into mutable collections, so edits replace elements in
     * those copies and leave these seeds as they were.
     */
    companion object {
        // The featured book has a cached detail under the same id but no entry in seedItems.
        val seedFeatured: FeaturedWordBook = FeaturedWordBook(
            id = "kaoyan-core", name = "考研核心词汇",
            learnedCount = 1248, totalCount = 5500, estimatedDaysLeft = 142,
        )

        // Four books have cached details; fetchDetail synthesizes details for the other seeded ids
        // from their list items.
        val seedDetails: Map<String, WordBookDetail> = mapOf(
            "kaoyan-core" to WordBookDetail(
                id = "kaoyan-core", name = "考研核心词汇",
                series = "考研系列 · 2026 紫皮书",
                coverColor = CoverColor.Blue,
                status = WordBookStatus.Learning,
                learnedCount = 1248, totalCount = 5500, masteryRate = 0.78,
                streakDays = 28, dailyTarget = 12,
                estimatedDaysLeft = 142, todayLearnedCount = 50,
                dueToday = 5, reminderTime = "20:00",
                mastery = MasteryBreakdown(
                    mastered = 312, solid = 568, familiar = 256, glimpsed = 88, unknown = 24,
                ),
            ),
            "tv-friends" to WordBookDetail(
                id = "tv-friends", name = "美剧生词本",
                series = "来自《老友记》",
                coverColor = CoverColor.Pink,
                status = WordBookStatus.Learning,
                learnedCount = 36, totalCount = 86, masteryRate = 0.42,
                streakDays = 5, dailyTarget = 15, estimatedDaysLeft = 18,
                todayLearnedCount = 12, dueToday = 4, reminderTime = "21:30",
                mastery = MasteryBreakdown(
                    mastered = 8, solid = 16, familiar = 12, glimpsed = 26, unknown = 24,
                ),
            ),
            "business-en" to WordBookDetail(
                id = "business-en", name = "商务英语词汇",
                series = "外企必备",
                coverColor = CoverColor.Green,
                status = WordBookStatus.Learning,
                learnedCount = 320, totalCount = 800, masteryRate = 0.40,
                streakDays = 12, dailyTarget = 20, estimatedDaysLeft = 35,
                todayLearnedCount = 20, dueToday = 8, reminderTime = null,
                mastery = MasteryBreakdown(
                    mastered = 80, solid = 120, familiar = 80, glimpsed = 40, unknown = 480,
                ),
            ),
            "ielts-core" to WordBookDetail(
                id = "ielts-core", name = "雅思核心词汇",
                series = "雅思系列",
                coverColor = CoverColor.Teal,
                status = WordBookStatus.Finished,
                learnedCount = 2400, totalCount = 2400, masteryRate = 1.0,
                streakDays = 86, dailyTarget = 20, estimatedDaysLeft = 0,
                todayLearnedCount = 0, dueToday = 0, reminderTime = null,
                mastery = MasteryBreakdown(
                    mastered = 1800, solid = 480, familiar = 120, glimpsed = 0, unknown = 0,
                ),
            ),
        )

        // Only the first two entries are Learning and can be promoted by togglePin; the Paused and
        // Finished entries stay where they are under it.
        val seedItems: List<WordBookListItem> = listOf(
            WordBookListItem("tv-friends", "美剧生词本", CoverColor.Pink, WordBookStatus.Learning,
                36, 86, "来自《老友记》", "42% 已掌握", null, "2小时前", pinned = true),
            WordBookListItem("business-en", "商务英语词汇", CoverColor.Green, WordBookStatus.Learning,
                320, 800, null, "40% 已学", null, "昨天", pinned = false),
            WordBookListItem("gaokao-essentials", "高考必备", CoverColor.Purple, WordBookStatus.Paused,
                580, 3500, null, "16% 已学", null, "上周", pinned = false),
            WordBookListItem("cet6-core", "六级核心", CoverColor.Blue, WordBookStatus.Paused,
                240, 2200, null, "11% 已学", null, "2 周前", pinned = false),
            WordBookListItem("ielts-core", "雅思核心词汇", CoverColor.Yellow, WordBookStatus.Finished,
                2400, 2400, "100% 已掌握", null, "完成于 2026.04.15 · 用时 86 天", "3天前", pinned = false),
            WordBookListItem("toefl-core", "托福核心词汇", CoverColor.Teal, WordBookStatus.Finished,
                3200, 3200, "100% 已掌握", null, "完成于 2026.03.22 · 用时 110 天", "1 月前", pinned = false),
            WordBookListItem("cet4-core", "四级核心", CoverColor.Blue, WordBookStatus.Finished,
                1800, 1800, "100% 已掌握", null, "完成于 2025.12.10 · 用时 64 天", "5 月前", pinned = false),
        )

        /**
         * Mock 全量单词流种子（bookId → entries），覆盖 4 档 memoryLevel 与各类 Mastery。
         */
        val seedAllWords: Map<String, List<BookWordEntry>> = mapOf(
            "kaoyan-core" to kaoyanCoreWords(),
            "tv-friends" to tvFriendsWords(),
        )

        // id and wordId are both kc-<idx> and indexInBook equals idx, so removal, cursor and the
        // modulo rules all key off the same number.
        private fun entry(
            idx: Int, headword: String, pos: String, mastery: BookWordEntry.Mastery, level: MemoryLevel,
        ) = BookWordEntry(
            id = "kc-$idx", wordId = "kc-$idx", headword = headword,
            partOfSpeechLine = pos, mastery = mastery, memoryLevel = level, indexInBook = idx,
        )

        // Indices run 1 to 30 with no gaps; all seven multiples of 4 among them are studied, so
        // each of those entries is due today in synthesizeFsrs.
        private fun kaoyanCoreWords(): List<BookWordEntry> = listOf(
            entry(1, "abandon", "vt. 抛弃；放弃", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(2, "abide", "vi. 遵守；忍受", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(3, "abolish", "vt. 废除，废止", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed),
            entry(4, "abrupt", "adj. 突然的；唐突的", BookWordEntry.Mastery.Weak(2), MemoryLevel.Familiar),
            entry(5, "absurd", "adj. 荒谬的；可笑的", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(6, "abundant", "adj. 丰富的，充裕的", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(7, "accelerate", "v. 加速，加快", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed),
            entry(8, "accessible", "adj. 可接近的；可使用的", BookWordEntry.Mastery.Weak(1), MemoryLevel.Familiar),
            entry(9, "acquaint", "vt. 使认识；使熟悉", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(10, "acquisition", "n. 获得；收购", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(11, "adequate", "adj. 充足的；胜任的", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(12, "adjacent", "adj. 邻近的，毗连的", BookWordEntry.Mastery.Weak(3), MemoryLevel.Familiar),
            entry(13, "advocate", "vt. 提倡 / n. 拥护者", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed),
            entry(14, "aesthetic", "adj. 美学的；审美的", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(15, "affiliate", "v. 使隶属；附属", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(16, "affirm", "vt. 断言；肯定", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(17, "aggravate", "vt. 加重；恶化", BookWordEntry.Mastery.Weak(2), MemoryLevel.Familiar),
            entry(18, "alleviate", "vt. 减轻；缓和", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed),
            entry(19, "allocate", "vt. 分配；分派", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(20, "ambiguous", "adj. 模棱两可的", BookWordEntry.Mastery.Weak(4), MemoryLevel.Familiar),
            entry(21, "ambitious", "adj. 有抱负的；有野心的", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(22, "analogous", "adj. 类似的，相似的", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(23, "anonymous", "adj. 匿名的", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(24, "anticipate", "vt. 预期；预料", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed),
            entry(25, "arbitrary", "adj. 武断的；任意的", BookWordEntry.Mastery.Weak(1), MemoryLevel.Familiar),
            entry(26, "articulate", "v. 清晰表达 / adj. 口齿清晰的", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(27, "ascertain", "vt. 弄清；查明", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown),
            entry(28, "assimilate", "v. 吸收；同化", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed),
            entry(29, "assumption", "n. 假设，臆断", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered),
            entry(30, "augment", "vt. 增加，增大", BookWordEntry.Mastery.Weak(2), MemoryLevel.Familiar),
        )

        // id and wordId are equal here as well; tf-4 is Unstudied and gets no review data, so only
        // tf-1, tf-2, tf-3 and tf-5 carry intervals.
        private fun tvFriendsWords(): List<BookWordEntry> = listOf(
            BookWordEntry("tf-1", "tf-1", "awkward", "adj. 尴尬的", BookWordEntry.Mastery.Learning, MemoryLevel.Glimpsed, 1),
            BookWordEntry("tf-2", "tf-2", "crash", "v./n. 撞击；坠机", BookWordEntry.Mastery.Mastered, MemoryLevel.Mastered, 2),
            BookWordEntry("tf-3", "tf-3", "freak out", "phr. 抓狂；激动失控", BookWordEntry.Mastery.Weak(1), MemoryLevel.Familiar, 3),
            BookWordEntry("tf-4", "tf-4", "lobster", "n. 龙虾", BookWordEntry.Mastery.Unstudied, MemoryLevel.Unknown, 4),
            BookWordEntry("tf-5", "tf-5", "pivot", "v./n. 旋转；以…为中心", BookWordEntry.Mastery.Weak(2), MemoryLevel.Familiar, 5),
        )
    }
}
