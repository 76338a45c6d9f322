/*
 * Holds shared button label content as RowScope composable lambdas that fit a button's content
 * slot directly.
 */
package com.pelvalio.yoyowords.features.presetlibrary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.pelvalio.yoyowords.ui.theme.BrandColors

internal object PresetLibraryButtonLabels {
    /**
     * Each lambda is a property value, so it is built once with the object and reused by every
     * caller.
     */
    internal val back: @Composable RowScope.() -> Unit = {
        Text(text = "返回", color = BrandColors.inkMuted)
    }

    internal val retry: @Composable RowScope.() -> Unit = {
        Text(text = "重试", color = BrandColors.brand, fontWeight = FontWeight.Black)
    }
}
