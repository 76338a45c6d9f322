package com.pelvalio.yoyowords.services

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Persists a random UUID for the device in the `yoyowords.device` `SharedPreferences` file (key
 * `"device.id.v1"`), generating and storing a fresh UUID when none is stored yet.
 */
class PrefsDeviceIdStore(context: Context) : DeviceIdStore {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun deviceId(): String {
        val stored = prefs.getString(KEY, null)
        // A stored empty string counts as missing and is replaced by a new UUID.
        if (!stored.isNullOrEmpty()) return stored
        val fresh = UUID.randomUUID().toString()
        // apply() writes in the background, and later reads in this process already see the new
        // value.
        prefs.edit().putString(KEY, fresh).apply()
        return fresh
    }

    private companion object {
        const val PREFS = "yoyowords.device"
        const val KEY = "device.id.v1"
    }
}
