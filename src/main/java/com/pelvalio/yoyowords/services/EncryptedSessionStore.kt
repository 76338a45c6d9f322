/*
 * Persists one AuthSession as JSON in encrypted shared preferences. The preferences are opened
 * once, at construction. If opening fails, the store deletes the preferences file and the default
 * master key, then builds both afresh, so a saved login is lost but startup continues. read, write
 * and clear all work on a single versioned key.
 */
package com.pelvalio.yoyowords.services

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.security.KeyStore

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** 会话落盘用的 JSON；多出的字段忽略。 */
private val sessionJson = Json { ignoreUnknownKeys = true }

/**
 * 鉴权会话的安全持久化实现。token 用 [EncryptedSharedPreferences] 加密落盘。
 *
 * 密钥为 AndroidKeyStore 中的 MasterKey；key 用 AES256_SIV 加密、value 用 AES256-GCM 加密。
 */
class EncryptedSessionStore(context: Context) : SessionStore {

    private val prefs: SharedPreferences = obtainPrefs(context)

    /** 创建（或复建）加密存储。若既有底层文件无法解密（损坏 / 不兼容），
     *  属登录态存储，丢弃后重建可恢复可用（用户重新登录即可），远好过让 app 启动即崩。
     *  故捕 [Throwable] 并记录，避免启动致命。 */
    private fun obtainPrefs(context: Context): SharedPreferences {
        return try {
            buildEncryptedPrefs(context)
        } catch (t: Throwable) {
            Log.w(TAG, "session 加密存储损坏，清除后重建（已存登录态会丢失）", t)
            // Deleting the file first means the rebuilt store does not try to read values
            // encrypted under the old key.
            runCatching { context.deleteSharedPreferences(PREFS_NAME) }
            // 同时删掉损坏的 MasterKey，下次重建，避免反复读同一坏 key。
            runCatching {
                val ks = KeyStore.getInstance("AndroidKeyStore")
                // A KeyStore must be loaded before deleteEntry can be called; AndroidKeyStore
                // takes a null load parameter.
                ks.load(null)
                ks.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            }
            // This second attempt is not caught, so if it also fails the exception leaves the
            // constructor.
            buildEncryptedPrefs(context)
        }
    }

    private fun buildEncryptedPrefs(context: Context): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun read(): AuthSession? {
        // A missing key yields null, meaning no saved session.
        val raw = prefs.getString(KEY, null) ?: return null
        // JSON that no longer decodes, for example after a model change, is also treated as no
        // session rather than an error.
        return runCatching { sessionJson.decodeFromString<AuthSession>(raw) }.getOrNull()
    }

    override fun write(session: AuthSession) {
        // apply queues the disk write in the background, but the in-memory preferences reflect the
        // new value immediately, so a following read sees it.
        prefs.edit().putString(KEY, sessionJson.encodeToString(session)).apply()
    }

    override fun clear() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val PREFS_NAME = "yoyowords.session"
        /**
         * The versioned key name lets a later format sit under a new key without decoding old
         * data.
         */
        const val KEY = "session.v1"
        const val TAG = "SessionStore"
    }
}
