/*
 * Uploads image bytes in three steps: sign an upload for the kind, MIME type and byte count, PUT
 * the bytes to the returned URL with the signed headers, then confirm the object key with optional
 * width and height to get the stored image record. The api object handles signing and confirming,
 * while a separate OkHttp client with longer write and read timeouts does the PUT. Confirm runs
 * only after the PUT succeeds, because any failed PUT throws first.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.ConfirmUploadRequest
import com.pelvalio.yoyowords.data.models.SignUploadRequest
import com.pelvalio.yoyowords.data.models.SignUploadResponse
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageDto
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.UploadsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/** 生产环境实现：签名 → PUT 本地字节到预签名 URL → 确认。 */
class RemoteUploadsRepository(
    client: ApiClient,
    /** 独立 OkHttpClient：PUT 到预签名 URL。 */
    private val putClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build(),
) : UploadsRepository {
    private val api = client.create(UploadsApi::class.java)

    override suspend fun signAndUpload(
        data: ByteArray,
        kind: UploadedImageKind,
        mime: UploadAllowedMimeType,
        dimensions: ImageDimensions?,
    ): UploadedImageDto {
        // The declared size is data.size, matching the exact bytes later sent by the PUT.
        val signed = api.sign(SignUploadRequest(kind, mime, data.size))
        putObject(signed, data)
        return api.confirm(
            ConfirmUploadRequest(
                objectKey = signed.objectKey,
                width = dimensions?.width,
                height = dimensions?.height,
            ),
        )
    }

    private suspend fun putObject(signed: SignUploadResponse, data: ByteArray) {
        // The Content-Type lookup ignores case. If the header is missing or unparseable, mediaType
        // is null and the body carries no content type.
        val mediaType = signed.uploadHeaders.entries
            .firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }
            ?.value?.toMediaTypeOrNullSafe()
        val body = data.toRequestBody(mediaType)
        val builder = Request.Builder().url(signed.uploadUrl).put(body)
        // Content-Type 已由请求体携带；签名 map 内的其余头透传
        signed.uploadHeaders.forEach { (k, v) ->
            if (!k.equals("Content-Type", ignoreCase = true)) builder.header(k, v)
        }
        // execute() blocks the calling thread, so it runs on the IO dispatcher.
        val response = withContext(Dispatchers.IO) {
            putClient.newCall(builder.build()).execute()
        }
        response.use { response ->
            if (!response.isSuccessful) {
                // Only the first 256 characters of the error body are kept, and a missing body
                // gives an empty string.
                val snippet = response.body?.string()?.take(256).orEmpty()
                throw UploadPutException(response.code, snippet)
            }
        }
    }

    /**
     * Turns the exception toMediaType throws on malformed input into null.
     */
    private fun String.toMediaTypeOrNullSafe(): MediaType? = runCatching { toMediaType() }.getOrNull()
}
