/*
 * Stateless checks run before upload: they map a declared content type or the leading bytes to one
 * of the allowed MIME types, and they limit byte counts to the range 1 to 10 MB.
 */
package com.pelvalio.yoyowords.features.photoadd.imagesource

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType

/**
 * 图片来源采集的纯函数层。
 */
internal object ImageSourceLogic {

    /** 单张图片硬上限 10 MB。 */
    const val MAX_UPLOAD_BYTES = 10 * 1024 * 1024

    /** 把 MIME 映射到四类白名单。未知回落 JPEG。 */
    fun mimeFor(contentType: String?): UploadAllowedMimeType = when (contentType?.lowercase()) {
        "image/png" -> UploadAllowedMimeType.Png
        "image/webp" -> UploadAllowedMimeType.Webp
        "image/heic" -> UploadAllowedMimeType.Heic
        "image/heif" -> UploadAllowedMimeType.Heif
        else -> UploadAllowedMimeType.Jpeg
    }

    /** 按文件头魔数二次判定 MIME。 */
    fun mimeBySniff(bytes: ByteArray): UploadAllowedMimeType = when {
        // PNG is checked before WebP, and any other content, HEIC included, is reported as JPEG.
        isPng(bytes) -> UploadAllowedMimeType.Png
        isWebp(bytes) -> UploadAllowedMimeType.Webp
        else -> UploadAllowedMimeType.Jpeg
    }

    fun isPng(bytes: ByteArray): Boolean {
        // Guards the eight-byte comparison below, so shorter input is simply not PNG.
        if (bytes.size < 8) return false
        val sig = byteArrayOf(
            0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A,
        )
        return sig.indices.all { bytes[it] == sig[it] }
    }

    fun isWebp(bytes: ByteArray): Boolean {
        // Index 11 is read, so twelve bytes are required; bytes 4 to 7 are not checked.
        if (bytes.size < 12) return false
        return bytes[0] == 'R'.code.toByte() && bytes[1] == 'I'.code.toByte() &&
            bytes[2] == 'F'.code.toByte() && bytes[3] == 'F'.code.toByte() &&
            bytes[8] == 'W'.code.toByte() && bytes[9] == 'E'.code.toByte() &&
            bytes[10] == 'B'.code.toByte() && bytes[11] == 'P'.code.toByte()
    }

    /** 大小校验。0 / 负数 / 超过上限均拒绝。 */
    fun isAcceptableSize(byteCount: Int): Boolean = byteCount in 1..MAX_UPLOAD_BYTES
}
