/*
 * Serves the preset word-book library from five fixed summaries. It filters them by category code
 * and a case-insensitive search, and tracks subscriptions in a map held by each instance.
 * fetchDetail and subscribe share that map, so after subscribe or markSubscribed for a slug, later
 * fetchDetail calls for that slug carry the word book id. Category counts and sample words are the
 * same for every request.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.PresetCategoryCount
import com.pelvalio.yoyowords.data.models.PresetLibraryPayload
import com.pelvalio.yoyowords.data.models.PresetSampleWord
import com.pelvalio.yoyowords.data.models.PresetSubscribeResult
import com.pelvalio.yoyowords.data.models.PresetWordBookDetail
import com.pelvalio.yoyowords.data.models.PresetWordBookSummary

/**
 * Mock preset library backed by in-memory fixtures. Five seed books cover
 * GAOKAO / KAOYAN / CET / IELTS_TOEFL.
 * fetchLibrary() honors category + query locally.
 */
class MockPresetLibraryRepository : PresetLibraryRepository {

    /** slug -> word book id for books "subscribed" this session. */
    private val subscribed = mutableMapOf<String, String>()

    companion object {
        val seedBooks = listOf(
            PresetWordBookSummary("p1", "kaoyan-core-5500", "考研核心词汇", "考研 5500", "考研英语一二通用核心词，按词频精排", "KAOYAN", "中级", "#5468E8", "🎯", 5500, 30, 12840, true, false),
            PresetWordBookSummary("p2", "cet4-essential", "四级核心词汇", "CET-4", "大学英语四级高频必背", "CET", "初级", "#22C55E", "📘", 3800, 25, 9320, false, false),
            PresetWordBookSummary("p3", "cet6-advanced", "六级进阶词汇", "CET-6", "大学英语六级高频词与长难句词汇", "CET", "中级", "#7048E8", "📗", 4500, 25, 6710, false, false),
            PresetWordBookSummary("p4", "ielts-7000", "雅思高频 7000", "IELTS 7000", "雅思听说读写高频词，覆盖学术与生活", "IELTS_TOEFL", "高级", "#F6B72C", "🌍", 7000, 35, 4180, false, false),
            PresetWordBookSummary("p5", "gaokao-3500", "高考必备 3500", "高考 3500", "高考英语考纲全部词汇", "GAOKAO", "初级", "#FF8A3D", "🏫", 3500, 20, 15600, false, false),
        )

        // Companion properties initialize in declaration order, so this must stay below seedBooks;
        // the counts come out as ALL 5, GAOKAO 1, KAOYAN 1, CET 2, IELTS_TOEFL 1.
        val seedCategoryCounts = listOf(
            PresetCategoryCount("ALL", "全部", seedBooks.size),
            PresetCategoryCount("GAOKAO", "高考", seedBooks.count { it.category == "GAOKAO" }),
            PresetCategoryCount("KAOYAN", "考研", seedBooks.count { it.category == "KAOYAN" }),
            PresetCategoryCount("CET", "四六级", seedBooks.count { it.category == "CET" }),
            PresetCategoryCount("IELTS_TOEFL", "雅思托福", seedBooks.count { it.category == "IELTS_TOEFL" }),
        )

        val seedSampleWords = listOf(
            PresetSampleWord("abandon", "/əˈbændən/", "v. 放弃；抛弃"),
            PresetSampleWord("benefit", "/ˈbenɪfɪt/", "n. 益处 v. 受益"),
            PresetSampleWord("crucial", "/ˈkruːʃl/", "adj. 至关重要的"),
            PresetSampleWord("diverse", "/daɪˈvɜːrs/", "adj. 多种多样的"),
        )
    }

    override suspend fun fetchLibrary(category: String?, query: String?): PresetLibraryPayload {
        var books = seedBooks
        // Any category other than "ALL", including null, is matched by equality, so an unknown
        // code gives an empty list.
        if (category != "ALL") books = books.filter { it.category == category }
        // A blank or whitespace-only query counts as no query; " CET " becomes "cet" and matches
        // "CET-4" and "CET-6".
        val q = query?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        if (q != null) {
            books = books.filter {
                // Only name and shortName are searched, by substring.
                it.name.lowercase().contains(q) || it.shortName.lowercase().contains(q)
            }
        }
        // A featured book is returned only for the unfiltered ALL view with no search.
        val featured = if (category == "ALL" && q == null) {
            books.firstOrNull { it.isFeatured }
        } else null
        return PresetLibraryPayload(featured, seedCategoryCounts, books)
    }

    override suspend fun fetchDetail(slug: String): PresetWordBookDetail {
        // An unknown slug falls back to the first seed book, but the subscription lookup still
        // uses the requested slug.
        val book = seedBooks.firstOrNull { it.slug == slug } ?: seedBooks.first()
        // In-memory subscription state is reflected in the detail.
        return PresetWordBookDetail(book, seedSampleWords, subscribed[slug])
    }

    /**
     * dailyTarget is ignored; any slug is accepted, and the first call stores "wb-mock-<slug>"
     * while repeats return AlreadySubscribed with the stored id.
     */
    override suspend fun subscribe(slug: String, dailyTarget: Int?): PresetSubscribeResult {
        val existing = subscribed[slug]
        return if (existing != null) {
            PresetSubscribeResult.AlreadySubscribed(existing)
        } else {
            val wordBookId = "wb-mock-$slug"
            subscribed[slug] = wordBookId
            PresetSubscribeResult.Created(wordBookId)
        }
    }

    /** Marks a book as already subscribed. */
    fun markSubscribed(slug: String, wordBookId: String = "wb-mock-$slug") {
        // Overwrites any earlier id, so a later subscribe reports AlreadySubscribed with this one.
        subscribed[slug] = wordBookId
    }
}
