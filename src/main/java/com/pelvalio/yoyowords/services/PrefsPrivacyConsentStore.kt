/*
 * Keeps one consent flag whose writes use apply, so the in-memory value changes at once while the
 * disk write happens in the background.
 */
package com.pelvalio.yoyowords.services

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the first-run privacy-consent flag in the `yoyowords.onboarding` `SharedPreferences`
 * file under the `hasAgreedToPrivacy` key.
 */
class PrefsPrivacyConsentStore(context: Context) : PrivacyConsentStore {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as false, so a fresh install reports not agreed.
     */
    override fun hasAgreed(): Boolean = prefs.getBoolean(KEY, false)

    override fun markAgreed() {
        prefs.edit().putBoolean(KEY, true).apply()
    }

    /**
     * Removing the key restores that first-run default.
     */
    override fun reset() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val PREFS_NAME = "yoyowords.onboarding"
        const val KEY = "hasAgreedToPrivacy"
    }
}
