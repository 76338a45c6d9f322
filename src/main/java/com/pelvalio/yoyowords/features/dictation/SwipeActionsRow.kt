/*
 * Builds a list row that slides left under a horizontal drag to uncover a strip of action buttons
 * drawn behind it. Whether the row is open is not kept locally: it is derived from the caller's
 * openRowId, and changes are reported through onOpenChange, so one shared id lets a list keep a
 * single row open. The offset animates toward minus the full strip width when open and zero when
 * closed. Tapping a button or the open row closes it through the same callback.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import kotlinx.coroutines.launch

/**
 * Width of each button; the reveal distance is this times the action count, so three actions
 * reveal 234dp.
 */
private val ACTION_WIDTH = 78.dp
private val CORNER = 16.dp
/**
 * Shared by the effect settle and the drag-end settle, so both kinds of move look alike.
 */
private val snapSpring: SpringSpec<Float> = spring(
    dampingRatio = 0.82f,
    stiffness = 520f
)

@Composable
fun SwipeActionsRow(
    rowId: String,
    openRowId: String?,
    onOpenChange: (String?) -> Unit,
    actions: List<SwipeAction>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // With no actions there is nothing to reveal, so no drag handling or background is set up.
    if (actions.isEmpty()) {
        Box(modifier = modifier) { content() }
        return
    }

    val density = LocalDensity.current
    val maxReveal = with(density) { ACTION_WIDTH * actions.size }
    // Two actions give 156dp, which is 312px at density 2.
    val maxRevealPx = with(density) { maxReveal.toPx() }
    val isOpen = openRowId == rowId

    // Horizontal offset in pixels: zero when closed, negative while slid left.
    val offsetX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    // Settle whenever the open flag or geometry changes.
    LaunchedEffect(isOpen, maxRevealPx) {
        // Moves the row to its resting place when the state changes elsewhere; drag end settles it
        // itself, since a release that keeps the state doesn't rerun this effect.
        offsetX.animateTo(if (isOpen) -maxRevealPx else 0f, snapSpring)
    }

    // Keyed on the callback so the clickables get the same lambda until the callback changes.
    val close = remember(onOpenChange) { { onOpenChange(null) } }

    Box(modifier = modifier) {
        ActionsBackground(actions = actions, onClose = close)
        Box(
            modifier = Modifier
                .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                .pointerInput(rowId, maxRevealPx) {
                    // Restarted when rowId or the width changes, so the handlers never use a stale
                    // maxRevealPx. Each drag step is clamped to the range from -maxRevealPx to 0,
                    // so the row never moves right or past the buttons. On release the row opens
                    // only if it was dragged past half the width. With 312px, an offset of -200
                    // opens it, since it is below -156, while -100 closes it.
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            val open = offsetX.value < -maxRevealPx / 2f
                            if (open) onOpenChange(rowId) else onOpenChange(null)
                            scope.launch { offsetX.animateTo(if (open) -maxRevealPx else 0f, snapSpring) }
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            val next = (offsetX.value + dragAmount).coerceIn(-maxRevealPx, 0f)
                            scope.launch { offsetX.snapTo(next) }
                        }
                    )
                }
        ) {
            // Content is drawn first so the overlay below sits on top of it.
            content()
            if (isOpen) {
                // Tapping the row while open closes it (and swallows the tap).
                val interaction = remember { MutableInteractionSource() }
                // Matches the content's size and passes null for the indication, so the closing
                // tap shows no ripple.
                Box(modifier = Modifier
                    .matchParentSize()
                    .clickable(interaction, null, onClick = close))
            }
        }
    }
}

/**
 * Fills the parent box under the sliding content, clipped to the same rounded corners.
 */
@Composable
private fun BoxScope.ActionsBackground(actions: List<SwipeAction>, onClose: () -> Unit) {
    // The End arrangement packs the buttons against the right edge, the part a left slide
    // uncovers.
    Row(
        modifier = Modifier
            .matchParentSize()
            .clip(RoundedCornerShape(CORNER)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Buttons appear in list order from left to right, so the last action sits at the far
        // right.
        actions.forEach { action ->
            Column(
                modifier = Modifier
                    .width(ACTION_WIDTH)
                    .fillMaxHeight()
                    .background(action.tint)
                    .clickable {
                        // Clearing the open id reruns the settle effect, which slides the row shut
                        // before the action runs.
                        onClose()
                        action.onClick()
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Icon(action.icon, contentDescription = action.label, tint = Color.White)
                Text(
                    text = action.label,
                    modifier = Modifier.padding(top = 3.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}
