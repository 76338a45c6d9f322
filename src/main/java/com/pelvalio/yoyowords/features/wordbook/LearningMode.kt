/*
 * Defines the four learning-mode entries, each with its display text, icon, tint and tile colors,
 * and an optional badge label.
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
 * 单词本详情的四个学习模式入口。
 */
enum class LearningMode(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val tint: Color,
    val tile: Color,
    val badge: String?,
) {
    /**
     * NewWords is the only entry without a badge; the other three each pass a label.
     */
    NewWords(
        "新词学习", "学习未学过的单词",
        icon = Icons.AutoMirrored.Filled.MenuBook,
        tint = Color(0xFF3B5BDB), tile = Color(0xFFE8EDFD), badge = null,
    ),
    /**
     * The first two arguments are the title and subtitle, passed by position; the rest are named.
     */
    Review(
        "词义巩固", "看词选义,看义选词",
        icon = Icons.Outlined.Refresh,
        tint = Color(0xFFF59F00), tile = Color(0xFFFFF4DC), badge = "记忆反馈",
    ),
    Spelling(
        "拼写挑战", "听音拼词,加深记忆",
        icon = Icons.Filled.Edit,
        tint = Color(0xFF37B24D), tile = Color(0xFFE6F4EA), badge = "记忆练习",
    ),
    Dictation(
        "听写练习", "听音默写,完整训练",
        icon = Icons.Filled.Mic,
        tint = Color(0xFFE64980), tile = Color(0xFFFFE3F0), badge = "记忆练习",
    );
}
