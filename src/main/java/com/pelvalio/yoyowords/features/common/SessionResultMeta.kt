/*
 * Bundles the icon, tint colour and text shown for a session result.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class SessionResultMeta(val icon: ImageVector, val tint: Color, val text: String)
