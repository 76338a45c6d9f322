/*
 * Singleton holding ALL as a compile-time string constant for preset category keys.
 */
package com.pelvalio.yoyowords.data.models

object PresetCategoryKeys {
    const val ALL = "ALL"
}
