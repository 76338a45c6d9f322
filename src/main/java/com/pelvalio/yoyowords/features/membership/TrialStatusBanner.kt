/*
 * Renders a full-width, rounded status banner for the AI trial package. trialBannerVariant reduces
 * a TrialStatus and the optional current category to a single variant. TrialStatusBanner then
 * dispatches to one private composable per variant and hands the caller's modifier to that
 * variant's outer Row. The active and expired variants share UpgradePill, which calls onTapUpgrade
 * on tap; the premium variant has nothing tappable. Both gradient brushes are file-level values,
 * built once rather than on each recomposition.
 */
package com.pelvalio.yoyowords.features.membership

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.data.models.AiTrialCategory
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 体验包状态横条，按 3 档表现。
 *
 * 状态映射（来自 [TrialStatus] + 当前页 [AiTrialCategory]）：
 *
 * 1. 体验中 + 当前类别未用完
 *    → 黄色底 ✨ AI 体验包 · 剩 N 天
 *    → 副行 · "<类别名> 剩 X/Y 次"
 *    → 右端 [升级会员]
 * 2. 当前类别已用完（或 Trial 已过期）
 *    → 红色渐变 🔒 AI 体验已结束，开通会员继续畅享 AI 智能能力
 *    → 右端 [立即开通]
 * 3. 已是会员（isPremium=true）
 *    → 品牌色渐变 ⭐ 会员畅享 · AI 不限次（不显示升级按钮）
 */
@Composable
fun TrialStatusBanner(
    status: TrialStatus,
    currentCategory: AiTrialCategory?,
    onTapUpgrade: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The variant is derived on every recomposition from the current status and category, so a
    // quota change or a premium upgrade switches the banner without any stored state.
    val variant = trialBannerVariant(status, currentCategory)
    when (variant) {
        TrialBannerVariant.PREMIUM -> PremiumBanner(modifier = modifier)
        TrialBannerVariant.EXPIRED -> ExpiredBanner(onTapUpgrade = onTapUpgrade, modifier = modifier)
        TrialBannerVariant.ACTIVE -> ActiveTrialBanner(
            status = status,
            currentCategory = currentCategory,
            onTapUpgrade = onTapUpgrade,
            modifier = modifier,
        )
    }
}

/**
 * The checks run in priority order: premium beats an expired trial, and an expired trial beats any
 * per-category quota. For example, isPremium=true with isTrialExpired=true still gives PREMIUM.
 */
fun trialBannerVariant(status: TrialStatus, category: AiTrialCategory?): TrialBannerVariant = when {
    status.isPremium -> TrialBannerVariant.PREMIUM
    status.isTrialExpired -> TrialBannerVariant.EXPIRED
    // With a category, only that category's quota counts. Exhaustion elsewhere leaves this page
    // ACTIVE.
    category != null -> {
        val snapshot = status.quotas[category]
        // A category missing from quotas gives a null snapshot. The comparison with true makes
        // that case ACTIVE rather than EXPIRED.
        if (snapshot?.isExhausted == true) TrialBannerVariant.EXPIRED else TrialBannerVariant.ACTIVE
    }
    else -> TrialBannerVariant.ACTIVE
}

@Composable
private fun PremiumBanner(modifier: Modifier) {
    // Only the caller's modifier is applied here, with no click handler, so tapping the premium
    // banner does nothing.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(brush = PremiumGradient, shape = RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.WorkspacePremium,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.White,
        )
        Text(
            text = "会员畅享 · AI 不限次",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun ActiveTrialBanner(
    status: TrialStatus,
    currentCategory: AiTrialCategory?,
    onTapUpgrade: () -> Unit,
    modifier: Modifier,
) {
    val categoryName = currentCategory?.displayName
    // Null when there is no current category or the category has no quota entry. Either way the
    // detail line below is skipped.
    val snapshot = currentCategory?.let { status.quotas[it] }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = BrandColors.accentYellow.copy(alpha = 0.85f),
                shape = RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = BrandColors.brandDeep,
        )
        // The weight of 1f lets the text column take the leftover width, which pushes the pill to
        // the right end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // daysRemaining is shown exactly as TrialStatus reports it, with no clamping or
            // rounding here.
            Text(
                text = "AI 体验包 · 剩 ${status.daysRemaining} 天",
                color = BrandColors.inkPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            // Both values are derived from currentCategory, but snapshot can be null on its own
            // when quotas lacks the key, so both are checked.
            if (snapshot != null && categoryName != null) {
                Text(
                    text = "$categoryName 剩 ${snapshot.remaining}/${snapshot.limit} 次",
                    color = BrandColors.inkMuted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
        UpgradePill(label = "升级会员", onTapUpgrade = onTapUpgrade)
    }
}

@Composable
private fun ExpiredBanner(onTapUpgrade: () -> Unit, modifier: Modifier) {
    // The same text is shown whether the trial expired or only the current category ran out, and
    // no category name appears.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(brush = ExpiredGradient, shape = RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.White,
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = "AI 体验已结束",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "开通会员，继续畅享 AI 智能能力",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        UpgradePill(label = "立即开通", onTapUpgrade = onTapUpgrade)
    }
}

@Composable
private fun UpgradePill(label: String, onTapUpgrade: () -> Unit) {
    // Modifier order matters here. The white circle is drawn first, and clickable comes before
    // padding, so the whole padded pill is the tap target and shows the ripple.
    Text(
        text = label,
        modifier = Modifier
            .background(color = Color.White, shape = CircleShape)
            .clickable(onClick = onTapUpgrade)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = BrandColors.brandDeep,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * A top-level private val, so every ExpiredBanner shares one brush instance.
 */
private val ExpiredGradient = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFFF6B6B),
        Color(0xFFEE5253),
    ),
)

/**
 * Runs left to right from brandDeep to brand. It is read once at file initialisation, so
 * BrandColors must be usable by then.
 */
private val PremiumGradient = Brush.horizontalGradient(
    colors = listOf(
        BrandColors.brandDeep,
        BrandColors.brand,
    ),
)
