/*
 * Keeps the one-time welcome flag as a boolean in its own private preferences file, apart from the
 * settings file.
 */
package com.pelvalio.yoyowords.services

import android.content.Context
import android.content.SharedPreferences

/** `WelcomeStore` 的 Android 实现，底层 SharedPreferences。 */
class PrefsWelcomeStore(context: Context) : WelcomeStore {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun hasSeenWelcome(): Boolean = prefs.getBoolean(KEY, false)

    override fun markSeen() {
        prefs.edit().putBoolean(KEY, true).apply()
    }

    /**
     * Removing the key, rather than writing false, makes hasSeenWelcome fall back to its false
     * default.
     */
    override fun reset() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val PREFS_NAME = "yoyowords.onboarding"
        const val KEY = "hasSeenWelcome"
    }
}
