/*
 * Gives each allowed upload type the fixed media type string it is sent as. There is exactly one
 * string per enum entry.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType

/**
 * The exhaustive when means a new UploadAllowedMimeType entry will not compile until it gets its
 * media type string here.
 */
private val UploadAllowedMimeType.wire: String
    get() =
        when (this) {
            UploadAllowedMimeType.Jpeg -> "image/jpeg"
            UploadAllowedMimeType.Png -> "image/png"
            UploadAllowedMimeType.Webp -> "image/webp"
            // Heic and Heif keep separate strings, so the two entries are never sent under one
            // type.
            UploadAllowedMimeType.Heic -> "image/heic"
            UploadAllowedMimeType.Heif -> "image/heif"
        }
