/*
 * Preset library listing; only featured is nullable, and no field has defaults.
 */
package com.pelvalio.yoyowords.data.models

data class PresetLibraryPayload(
    val featured: PresetWordBookSummary?,
    val categories: List<PresetCategoryCount>,
    val books: List<PresetWordBookSummary>
)
