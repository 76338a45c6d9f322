/*
 * Shows a first-run onboarding flow of three fixed intro pages in a horizontal pager, with a skip
 * button, a dot indicator and a gradient call-to-action button. The pager state is the single
 * shared source: its current page decides whether this is the last page, and that flag hides the
 * skip button, sets the button label and arrow, and picks what a tap does. On earlier pages a tap
 * animates the pager one page forward; on the last page, or when skip is tapped, the caller's
 * onFinish runs. Each page draws its illustration, badge, title and description from one entry of
 * welcomePages.
 */
package com.pelvalio.yoyowords.features.welcome

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.ui.theme.BrandColors

import kotlinx.coroutines.launch

/**
 * Page order here is the pager order, and the pager and indicator take their count from this list,
 * so adding an entry adds both a page and a dot. The titles contain an explicit line break, so
 * each heading renders as two centered lines.
 */
val welcomePages: List<WelcomePageContent> = listOf(
    WelcomePageContent(
        BrandColors.brand,
        Color(0xFF2C46B5),
        Icons.Filled.Psychology,
        "FSRS · Anki 同款",
        "科学记忆\n告别死磕",
        "FSRS 算法实时计算每个词的复习节奏，每一次复习都打在遗忘临界点上，不浪费一秒钟。",
    ),
    WelcomePageContent(
        Color(0xFFF59F00),
        Color(0xFFD68A00),
        Icons.Filled.CameraAlt,
        "AI 拍照 · 智能听写",
        "AI 帮你\n收集 + 检验",
        "拍页面自动识别生词入本，朗读 + 拍照批改听写答卷——背单词不止于刷卡片。",
    ),
    WelcomePageContent(
        Color(0xFF2F9E44),
        Color(0xFF1F7F30),
        Icons.Filled.Autorenew,
        "收集 · 学习 · 应用 · 沉淀",
        "完整闭环\n真正学会",
        "在情境短文与对话陪练里反复唤起，三个月后阅读时下意识就能反应出词义。",
    ),
)

// MARK: - welcome screen

/**
 * 新用户 Onboarding：3 页介绍卡片, 横向分页滑动。
 *
 * @param onFinish 用户走完或点跳过时调用。
 * @param initialPage 初始停留的页
 */
@Composable
fun WelcomeScreen(
    onFinish: () -> Unit,
    initialPage: Int = 0,
) {
    val pages = welcomePages
    // pageCount is a lambda reading pages.size, so the pager takes its page count from the list
    // rather than a fixed number.
    val state = rememberPagerState(initialPage = initialPage, pageCount = { pages.size })
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition from currentPage, so skip visibility, the button label and
    // the tap action all follow whichever page the pager currently reports.
    val isLast = state.currentPage == pages.lastIndex

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Skip is hidden on the last page because the CTA there already calls onFinish.
            TopBar(skipVisible = !isLast, onSkip = onFinish)

            // weight(1f) gives the pager all the height left over after the top bar, indicator and
            // button are measured.
            HorizontalPager(
                state = state,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) { page ->
                WelcomePageBody(pages[page])
            }

            PageIndicator(
                count = pages.size,
                current = state.currentPage,
                modifier = Modifier.padding(bottom = 20.dp),
            )

            CtaButton(
                isLast = isLast,
                onClick = {
                    if (isLast) {
                        onFinish()
                    } else {
                        // animateScrollToPage suspends, so it runs in a scope tied to this
                        // composition; the scope is cancelled if the screen leaves mid-animation.
                        // This branch runs only when not on the last page, so +1 stays in range:
                        // on page 0 of 3 it scrolls to page 1, and from page 1 to page 2, where
                        // isLast becomes true.
                        scope.launch { state.animateScrollToPage(state.currentPage + 1) }
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 28.dp)
                    .padding(bottom = 28.dp),
            )
        }
    }
}

// MARK: - parts

@Composable
private fun TopBar(skipVisible: Boolean, onSkip: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 18.dp, end = 22.dp),
        horizontalArrangement = Arrangement.End,
    ) {
        // The button is disabled and its text made transparent instead of being removed, so it
        // keeps its size and the pager below does not shift up on the last page.
        TextButton(onClick = onSkip, enabled = skipVisible) {
            Text(
                text = "跳过",
                color = if (skipVisible) BrandColors.inkMuted else Color.Transparent,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
private fun PageIndicator(count: Int, current: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each dot animates its width and color independently. The selected dot is 20dp wide and
        // the rest are 6dp; with three pages and 6dp gaps the row is 20 + 6 + 6 + 2×6 = 44dp wide.
        // The springs keep the total moving smoothly as selection passes from one dot to the next.
        repeat(count) { page ->
            val isSelected = page == current
            val width by animateDpAsState(
                targetValue = if (isSelected) 20.dp else 6.dp,
                animationSpec = spring(dampingRatio = 0.85f, stiffness = 400f),
                label = "indicatorWidth",
            )
            val color by animateColorAsState(
                targetValue = if (isSelected) BrandColors.brand else BrandColors.lineSoft,
                label = "indicatorColor",
            )
            // A 3dp corner radius on a 6dp-tall box rounds each end fully, giving 6dp circles that
            // stretch into a pill when selected.
            Box(
                modifier = Modifier
                    .height(6.dp)
                    .width(width)
                    .background(color, RoundedCornerShape(3.dp)),
            )
        }
    }
}

@Composable
private fun CtaButton(isLast: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val brush = Brush.linearGradient(listOf(Color(0xFF3B5BDB), Color(0xFF4D6BE8)))
    // clip comes before background and clickable, so both the gradient and the press ripple stay
    // inside the capsule. CircleShape on a wide box rounds only the two ends.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .clip(CircleShape)
            .background(brush)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = if (isLast) "开始使用" else "下一步",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            // The forward arrow appears only on pages that advance; the auto-mirrored icon flips
            // for right-to-left layouts.
            if (!isLast) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

@Composable
private fun WelcomePageBody(content: WelcomePageContent) {
    // clipToBounds is applied before the padding, so the 260dp illustration cannot draw past this
    // page's bounds into a neighbouring page while the pager slides.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds()
            .padding(horizontal = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Illustration(content)

        Spacer(Modifier.height(36.dp))

        // badge
        Box(
            modifier = Modifier
                .background(content.iconColor.copy(alpha = 0.12f), CircleShape)
                .padding(horizontal = 12.dp, vertical = 5.dp),
        ) {
            // The badge pairs a 12% alpha tint of iconColor for its background with the deeper
            // iconColorDeep for its text, so it reads clearly on any of the three page colors.
            Text(
                text = content.badge,
                color = content.iconColorDeep,
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.2.sp,
            )
        }

        Spacer(Modifier.height(18.dp))

        Text(
            text = content.title,
            color = BrandColors.inkPrimary,
            fontSize = 26.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            lineHeight = 32.sp,
        )

        Spacer(Modifier.height(14.dp))

        Text(
            text = content.description,
            color = BrandColors.inkSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 21.sp,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}

@Composable
private fun Illustration(content: WelcomePageContent) {
    // Box stacks its children with later ones drawn on top, so the circles go from largest (260dp)
    // to smallest (120dp), all centered. The two outer rings use low-alpha vertical gradients that
    // deepen toward the bottom.
    Box(contentAlignment = Alignment.Center) {
        // outer ring: 极淡渐变
        Box(
            modifier = Modifier
                .size(260.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            content.iconColor.copy(alpha = 0.05f),
                            content.iconColor.copy(alpha = 0.12f),
                        ),
                    ),
                    CircleShape,
                ),
        )
        // mid ring
        Box(
            modifier = Modifier
                .size(190.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            content.iconColor.copy(alpha = 0.10f),
                            content.iconColor.copy(alpha = 0.20f),
                        ),
                    ),
                    CircleShape,
                ),
        )
        // inner: 渐变实心圆 + 系统符号
        Box(
            modifier = Modifier
                .size(120.dp)
                .background(
                    Brush.linearGradient(listOf(content.iconColor, content.iconColorDeep)),
                    CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative (null description) because the badge, title and description
            // below carry the page's meaning as text.
            Icon(
                imageVector = content.symbol,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                tint = Color.White,
            )
        }
    }
}
