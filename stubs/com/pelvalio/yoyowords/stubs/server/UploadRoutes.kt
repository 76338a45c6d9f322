// REPLACEMENT API SERVER (stubs): uploads: sign, PUT to this server, confirm, and the stored objects served back.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.ConfirmUploadRequest
import com.pelvalio.yoyowords.data.models.SignUploadRequest
import com.pelvalio.yoyowords.data.models.SignUploadResponse
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageDto
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import kotlinx.serialization.json.jsonPrimitive
import java.util.UUID

private const val MAX_UPLOAD_BYTES = 10 * 1024 * 1024

/**
 * Sign → PUT → confirm, like a presigned object store: the PUT URL (on this server) carries its
 * own signature instead of the bearer token, and a confirmed object is served back at its public
 * URL.
 */
internal fun ApiServer.uploadRoutes() {
    route("POST", "uploads/sign") { call ->
        val body = call.read(SignUploadRequest.serializer())
        if (body.sizeBytes !in 1..MAX_UPLOAD_BYTES) throw bad("图片大小应在 1 字节到 10 MB 之间")
        val mime = wire.encodeToJsonElement(UploadAllowedMimeType.serializer(), body.mimeType).jsonPrimitive.content
        val kind = wire.encodeToJsonElement(UploadedImageKind.serializer(), body.kind).jsonPrimitive.content
        val key = "${call.me.id}-${UUID.randomUUID()}.${mime.substringAfter('/')}"
        val upload = Upload(key, call.me.id, kind, mime, body.sizeBytes, UUID.randomUUID().toString())
        state.uploads[key] = upload
        call.send(
            SignUploadResponse.serializer(),
            SignUploadResponse("$origin/objects/$key?sig=${upload.signature}", mapOf("Content-Type" to mime), key),
        )
    }

    route("PUT", "/objects/{key}", open = true) { call ->
        val upload = state.uploads[call.param("key")]?.takeIf { it.signature == call.query["sig"] }
            ?: throw ApiError(403, "UPLOAD_INVALID_OBJECT_KEY", "上传签名无效")
        if (call.bytes.isEmpty()) throw bad("上传内容为空", "UPLOAD_BODY_UNREADABLE")
        if (call.bytes.size != upload.size) throw bad("上传大小与签名不符")
        if (call.exchange.requestHeaders.getFirst("Content-Type")?.substringBefore(';') != upload.mime) {
            throw bad("Content-Type 与签名不符")
        }
        upload.bytes = call.bytes
        call.noContent()
    }

    route("POST", "uploads/confirm") { call ->
        val key = call.read(ConfirmUploadRequest.serializer()).objectKey
        val upload = state.uploads[key] ?: throw bad("对象不存在", "UPLOAD_INVALID_OBJECT_KEY")
        if (upload.ownerId != call.me.id) throw ApiError(403, "UPLOAD_OBJECT_KEY_MISMATCH", "对象不属于当前用户")
        if (upload.bytes == null) throw notFound("UPLOAD_OBJECT_NOT_FOUND", "图片尚未上传")
        val id = upload.imageId ?: state.nextId("img").also { upload.imageId = it }
        call.send(UploadedImageDto.serializer(), UploadedImageDto(id, "$origin/objects/$key"))
    }

    route("GET", "/objects/{key}", open = true) { call ->
        val upload = state.uploads[call.param("key")]?.takeIf { it.imageId != null }
            ?: throw notFound("UPLOAD_OBJECT_NOT_FOUND", "图片不存在")
        call.sendBytes(200, upload.bytes!!, upload.mime)
    }
}

/** The uploaded image [imageId] of [user], or UPLOAD_IMAGE_NOT_FOUND. */
internal fun ApiServer.imageOf(user: Account, imageId: String): Upload =
    state.uploads.values.firstOrNull { it.imageId == imageId && it.ownerId == user.id }
        ?: throw notFound("UPLOAD_IMAGE_NOT_FOUND", "图片不存在")
