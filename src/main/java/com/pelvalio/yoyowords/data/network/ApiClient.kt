/*
 * Builds the shared OkHttp client and Retrofit instance, adding the session bearer token,
 * per-endpoint timeouts and a kotlinx JSON converter. Services come from create. The same Json
 * goes to stream parsers through jsonCodec, and apiExceptionFor turns failed raw responses into
 * ApiException.
 */
package com.pelvalio.yoyowords.data.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.pelvalio.yoyowords.services.SessionManager
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.TimeUnit

// Retrofit + OkHttp + kotlinx.serialization
class ApiClient(private val session: SessionManager) {

    /**
     * Decoding ignores unknown fields, and encodeDefaults also writes default-valued properties
     * into request bodies.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    private val authInterceptor = Interceptor { chain ->
        val req = chain.request().newBuilder()
        // Without a token, the request goes out with no Authorization header.
        session.currentToken()?.let { req.header("Authorization", "Bearer $it") }
        val response = chain.proceed(req.build())
        // Any 401 logs the session out, but the response is still returned to the caller.
        if (response.code == 401) session.logout()
        response
    }

    // 流式端点 (recognize-stream / grade-photo) 关闭读超时, 写超时 30 秒
    private val streamingTimeoutInterceptor = Interceptor { chain ->
        val path = chain.request().url.encodedPath
        val isStreaming = path.endsWith("recognize-stream") || path.endsWith("grade-photo")
        val effectiveChain = if (isStreaming) {
            // A read timeout of 0 means no limit, so long-running streams stay open.
            chain.withReadTimeout(0, TimeUnit.MILLISECONDS)
                .withWriteTimeout(30, TimeUnit.SECONDS)
        } else {
            chain
        }
        effectiveChain.proceed(chain.request())
    }

    private val okHttp = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(authInterceptor)
        .addInterceptor(streamingTimeoutInterceptor)
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        .build()

    /**
     * The yoyowords.api.base system property can override the base URL. The trailing slash is
     * added because Retrofit rejects base URLs that lack one.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("yoyowords.api.base", "https://api.vocab.example/api/v1").ensureTrailingSlash())
        .client(okHttp)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    // 失败响应解析为 ApiException; 成功返回 null
    @Throws(IOException::class)
    fun apiExceptionFor(response: Response): ApiException? {
        // Reading the body string consumes it, so the caller cannot read it again.
        if (!response.isSuccessful) {
            return parseApiError(response.code, response.body?.string())
        }
        return null
    }

    fun jsonCodec(): Json = json
}
