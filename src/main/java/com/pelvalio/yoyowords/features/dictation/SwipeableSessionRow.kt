/*
 * Builds one recent-session card showing title, word count and completion date. It shows either
 * the accuracy or a pending pill, and it is wrapped in SwipeActionsRow with grade and delete
 * actions. Which row is open comes in as openRowId and goes out through onOpenChange, so the
 * caller owns that state.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.ui.theme.BrandColors
import com.pelvalio.yoyowords.ui.theme.Spacing

/**
 * 听写记录行：点按打开报告；左滑露出「拍照批改」与「删除」。
 */
@Composable
internal fun SwipeableSessionRow(
    row: DictationSessionRow,
    openRowId: String?,
    onOpenChange: (String?) -> Unit,
    onOpenReport: () -> Unit,
    onGrade: () -> Unit,
    onRequestDelete: () -> Unit,
) {
    // Remembered against both callbacks, so the action list is rebuilt only when either changes
    // identity. The row item remembers those callbacks per row, which keeps this list stable.
    val actions = remember(onGrade, onRequestDelete) {
        listOf(
            SwipeAction("拍照批改", Icons.Outlined.PhotoCamera, BrandColors.brand, onGrade),
            SwipeAction("删除", Icons.Outlined.Delete, BrandColors.errorRed, onRequestDelete),
        )
    }
    // rowId is row.id, the same key the lazy list uses. openRowId and onOpenChange pass through
    // unchanged.
    SwipeActionsRow(
        rowId = row.id,
        openRowId = openRowId,
        onOpenChange = onOpenChange,
        actions = actions,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(BrandColors.cardBg)
                .clickable(onClick = onOpenReport)
                .padding(Spacing.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text column takes weight 1f, so the pill or the accuracy sits at the right edge.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(row.title, color = BrandColors.inkPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // The ISO timestamp is cut to its date part.
                Text(
                    "${row.totalCountText} · ${row.completedAtIso.take(10)}",
                    color = BrandColors.inkMuted,
                    fontSize = 12.sp,
                )
            }
            // Drafts show the pending pill in place of accuracyText, so a draft never shows an
            // accuracy value.
            if (row.isDraft) {
                Text(
                    DictationSessionRow.PENDING_PILL_TEXT,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(BrandColors.warnAmberSoft)
                        .padding(horizontal = Spacing.sm, vertical = 3.dp),
                    color = BrandColors.warnAmber,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else {
                Text(row.accuracyText, color = BrandColors.brand, fontSize = 18.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}
