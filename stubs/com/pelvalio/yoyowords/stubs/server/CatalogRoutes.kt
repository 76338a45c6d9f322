// REPLACEMENT API SERVER (stubs): preset word books, notifications and legal documents, from data files.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.ActiveNotificationsResponseDto
import com.pelvalio.yoyowords.data.models.LegalDocumentsResponseDto
import com.pelvalio.yoyowords.data.models.NotificationPayloadDto
import com.pelvalio.yoyowords.data.models.PresetCategoryCountDto
import com.pelvalio.yoyowords.data.models.PresetLibraryListResponseDto
import com.pelvalio.yoyowords.data.models.PresetSampleWordDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeConflictDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeRequestDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeResponseDto
import com.pelvalio.yoyowords.data.models.PresetWordBookDetailResponseDto
import com.pelvalio.yoyowords.data.models.PresetWordBookSummaryDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/** data/presets.json: the categories, and each preset book with its words. */
@Serializable
internal class PresetFile(val categories: List<PresetCategory>, val books: List<PresetBook>)

@Serializable
internal class PresetCategory(val key: String, val label: String)

@Serializable
internal class PresetBook(
    val slug: String,
    val name: String,
    val shortName: String,
    val description: String,
    val category: String,
    val difficultyLabel: String,
    val coverColor: String,
    val coverEmoji: String? = null,
    val recommendedDailyTarget: Int,
    val fakeStudyingUsers: Int,
    val isFeatured: Boolean = false,
    val headwords: List<String>,
) {
    val book: PresetWordBookSummaryDto get() = PresetWordBookSummaryDto(
        "preset-$slug", slug, name, shortName, description, category, difficultyLabel, coverColor, coverEmoji,
        headwords.size, recommendedDailyTarget, fakeStudyingUsers, isFeatured, isStub = headwords.isEmpty(),
    )
}

/** data/notifications.json: a notification, for which platforms, and for versions below which. */
@Serializable
internal class NotificationEntry(
    val platforms: List<String>? = null,
    val belowVersion: String? = null,
    val notification: NotificationPayloadDto,
)

/** Set by a test: the next notifications/active call fails as an outage would (503). */
@Volatile private var notificationsOutage = false

/** For tests: the next load of the active notifications fails once. */
fun ApiServer.failNextNotificationsLoad() { notificationsOutage = true }

/** Preset word books, notifications and legal documents, all from data files. */
internal fun ApiServer.catalogRoutes() {
    val presets = dataFile("presets.json", PresetFile.serializer())
    val notifications = dataFile("notifications.json", ListSerializer(NotificationEntry.serializer()))
    val legal = dataFile("legal.json", LegalDocumentsResponseDto.serializer())

    fun preset(slug: String) = presets.books.firstOrNull { it.book.slug == slug } ?: throw notFound("PRESET_NOT_FOUND", "词书不存在")
    fun subscribed(user: Account, slug: String) = state.booksOf(user).firstOrNull { it.presetSlug == slug }

    route("GET", "preset-wordbooks") { call ->
        val category = call.query["category"]
        val q = call.query["q"]?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        val books = presets.books.map { it.book }
            .filter { category == null || it.category == category }
            .filter { q == null || listOf(it.name, it.shortName, it.description).any { t -> t.lowercase().contains(q) } }
        val categories = listOf(PresetCategoryCountDto("ALL", "全部", presets.books.size)) +
            presets.categories.map { c -> PresetCategoryCountDto(c.key, c.label, presets.books.count { it.book.category == c.key }) }
        val featured = presets.books.map { it.book }.firstOrNull { it.isFeatured }.takeIf { category == null && q == null }
        call.send(PresetLibraryListResponseDto.serializer(), PresetLibraryListResponseDto(featured, categories, books))
    }

    route("GET", "preset-wordbooks/{slug}") { call ->
        val p = preset(call.param("slug"))
        val samples = p.headwords.take(10).map { h ->
            PresetSampleWordDto(h, dictionary.find(h)?.phoneticUs, dictionary.shortMeaning(h))
        }
        call.send(
            PresetWordBookDetailResponseDto.serializer(),
            PresetWordBookDetailResponseDto(p.book, samples, subscribed(call.me, p.book.slug)?.id),
        )
    }

    // Subscribing copies the preset into a new book of the user's own.
    route("POST", "preset-wordbooks/{slug}/subscribe") { call ->
        val p = preset(call.param("slug"))
        val target = call.read(PresetSubscribeRequestDto.serializer()).dailyTarget ?: p.book.recommendedDailyTarget
        subscribed(call.me, p.book.slug)?.let {
            call.send(
                PresetSubscribeConflictDto.serializer(),
                PresetSubscribeConflictDto("PRESET_ALREADY_SUBSCRIBED", it.id, "已添加过这本词书"),
                409,
            )
            return@route
        }
        if (p.headwords.isEmpty()) throw bad("这本词书还在准备中")
        val book = createBook(call.me, p.book.name, p.book.coverColor, p.book.description, target, null, "learning")
        book.presetSlug = p.book.slug
        p.headwords.forEach { addEntry(book, dictionary.ref(it)) }
        call.send(PresetSubscribeResponseDto.serializer(), PresetSubscribeResponseDto(book.id), 201)
    }

    route("GET", "notifications/active") { call ->
        if (notificationsOutage) { notificationsOutage = false; throw ApiError(503, "HTTP_503", "服务暂时不可用，请稍后重试") }
        val platform = call.query["platform"]
        val version = call.query["version"]
        val active = notifications.filter { n ->
            (n.platforms == null || platform == null || platform in n.platforms) &&
                (n.belowVersion == null || (version != null && compareVersions(version, n.belowVersion) < 0))
        }.map { it.notification }
        call.send(ActiveNotificationsResponseDto.serializer(), ActiveNotificationsResponseDto(active))
    }

    // Shown on the sign-in screen before any token exists, so these two are public.
    route("GET", "legal/documents", open = true) { call ->
        val docs = legal.documents.map { if (it.url.startsWith("/")) it.copy(url = origin + it.url) else it }
        call.send(LegalDocumentsResponseDto.serializer(), LegalDocumentsResponseDto(docs))
    }

    route("GET", "/legal/{page}", open = true) { call ->
        val page = call.param("page").takeIf { Regex("[a-z_]+\\.html").matches(it) } ?: throw notFound("HTTP_404", "页面不存在")
        val html = runCatching { dataText("legal/$page") }.getOrNull() ?: throw notFound("HTTP_404", "页面不存在")
        call.sendBytes(200, html.toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")
    }
}

private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
