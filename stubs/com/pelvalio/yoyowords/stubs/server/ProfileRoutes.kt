// REPLACEMENT API SERVER (stubs): profile, preferences and stored feedback.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.PreferencesResponseDto
import com.pelvalio.yoyowords.data.models.ProfileResponseDto
import com.pelvalio.yoyowords.data.models.SubmitFeedbackRequestDto
import com.pelvalio.yoyowords.data.models.UpdatePreferencesRequestDto
import com.pelvalio.yoyowords.data.models.UpdateProfileRequestDto

/** Retention presets and the target retention each stands for. */
internal val RETENTION = mapOf("easy" to 0.85, "standard" to 0.90, "intensive" to 0.95)
private val FEEDBACK_TYPES = setOf("suggestion", "bug", "experience", "content", "other")

internal fun ApiServer.profileRoutes() {
    fun profileOf(a: Account) = ProfileResponseDto(a.id, a.displayName, a.avatarUrl, a.premium)
    fun prefsOf(a: Account) = PreferencesResponseDto(RETENTION.getValue(a.retentionPreset), a.retentionPreset)

    route("GET", "profile") { call -> call.send(ProfileResponseDto.serializer(), profileOf(call.me)) }

    route("PATCH", "profile") { call ->
        val body = call.read(UpdateProfileRequestDto.serializer())
        body.displayName?.let {
            if (it.isBlank()) throw bad("昵称不能为空", "PROFILE_NICKNAME_EMPTY")
            call.me.displayName = it.trim()
        }
        body.avatarUrl?.let { call.me.avatarUrl = it }
        call.send(ProfileResponseDto.serializer(), profileOf(call.me))
    }

    route("GET", "profile/preferences") { call -> call.send(PreferencesResponseDto.serializer(), prefsOf(call.me)) }

    route("PATCH", "profile/preferences") { call ->
        val preset = call.read(UpdatePreferencesRequestDto.serializer()).retentionPreset
        if (preset !in RETENTION) throw bad("未知的记忆强度：$preset")
        call.me.retentionPreset = preset
        call.send(PreferencesResponseDto.serializer(), prefsOf(call.me))
    }

    trialRoutes()

    route("POST", "feedback") { call ->
        val body = call.read(SubmitFeedbackRequestDto.serializer())
        if (body.type !in FEEDBACK_TYPES) throw bad("未知的反馈类型")
        if (body.rating !in 1..5) throw bad("评分应为 1–5")
        if (body.description.isBlank()) throw bad("请填写反馈内容")
        body.imageIds.orEmpty().forEach { id ->
            val upload = state.uploads.values.firstOrNull { it.imageId == id }
                ?: throw notFound("FEEDBACK_IMAGE_NOT_FOUND", "图片不存在")
            if (upload.ownerId != call.me.id) throw ApiError(403, "FEEDBACK_IMAGE_NOT_OWNED", "图片不属于当前用户")
            if (upload.kind != "feedback") throw bad("图片类型不符", "FEEDBACK_IMAGE_WRONG_KIND")
        }
        state.feedback += StoredFeedback(
            call.me.id, body.type, body.rating, body.description, body.contact, body.imageIds.orEmpty(),
        )
        call.noContent()
    }
}
