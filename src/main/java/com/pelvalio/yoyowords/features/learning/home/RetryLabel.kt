/*
 * A composable retry text in the palette's brand color, callable only with a RowScope receiver
 * such as Row or Button content.
 */
package com.pelvalio.yoyowords.features.learning.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.RetryLabel() {
    Text(
        "重试",
        color = LearningHomePalette.brand,
    )
}
