/*
 * Maps each study action to an icon, a pale tile background and a stronger tint color for that
 * tile.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 行动 tile 颜色与 icon：
 * - 学习：蓝
 * - 复习：琥珀
 * - 拼写：绿
 * - 听写：粉
 */
enum class StudyActionStyle(
    val icon: ImageVector,
    val tile: Color,
    val tint: Color,
) {
    /**
     * Each Color literal is 0xAARRGGBB with alpha FF, so every tile and tint is fully opaque.
     */
    Learn(Icons.AutoMirrored.Filled.MenuBook, Color(0xFFE8EDFD), Color(0xFF3B5BDB)),
    Review(Icons.Outlined.Refresh, Color(0xFFFFF4DC), Color(0xFFF59F00)),
    Spelling(Icons.Filled.Edit, Color(0xFFE6F4EA), Color(0xFF37B24D)),
    Dictation(Icons.Filled.Mic, Color(0xFFFFE3F0), Color(0xFFE64980)),
}
