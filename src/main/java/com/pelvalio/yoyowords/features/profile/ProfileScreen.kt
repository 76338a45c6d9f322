/*
 * Draws the profile tab from two view-model flows. A non-null profile fills the header slot
 * whatever the load state is; only without one does a Failed state show its message and a retry,
 * and any other state shows a spinner. Apart from load and logout, every tap here only calls a
 * navigation callback, and logout is followed at once by a message through onMessage.
 */
package com.pelvalio.yoyowords.features.profile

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.ui.theme.BrandColors
import com.pelvalio.yoyowords.ui.theme.Spacing

/**
 * 「我的」页：头像昵称、编辑资料、会员中心、消息通知、应用设置、意见反馈、退出登录。
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onEditProfile: (UserProfile) -> Unit,
    onOpenMembership: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onMessage: (String) -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val profile by viewModel.profile.collectAsStateWithLifecycle()
    // Runs on each entry to the tab, so an edit made on the edit-profile screen shows on return.
    LaunchedEffect(viewModel) { viewModel.load() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg)
            .verticalScroll(rememberScrollState())
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        Text("我的", color = BrandColors.inkPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
        // Delegated state values can't be smart cast, so they are copied into local vals. That
        // lets current != null and s is ProfileUiState.Failed narrow the types used in the
        // branches below.
        val current = profile
        val s = state
        // Profile is tested first: with a profile present and the state Failed, the header shows
        // and the error and retry don't appear at all. With no profile, every non-Failed state
        // gets the spinner.
        when {
            current != null -> ProfileHeader(
                profile = current,
                onEdit = { onEditProfile(current) },
            )
            s is ProfileUiState.Failed -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(s.message, color = BrandColors.inkSecondary, fontSize = 14.sp)
                TextButton(onClick = viewModel::load) { Text("重试") }
            }
            else -> Box(Modifier.fillMaxWidth().padding(Spacing.lg), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BrandColors.brand)
            }
        }
        // Dividers sit only between the four rows, three in all, with none under the last.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(BrandColors.cardBg),
        ) {
            MenuRow("会员中心", onOpenMembership)
            HorizontalDivider(color = BrandColors.lineSofter)
            MenuRow("消息通知", onOpenNotificationSettings)
            HorizontalDivider(color = BrandColors.lineSofter)
            MenuRow("应用设置", onOpenSettings)
            HorizontalDivider(color = BrandColors.lineSofter)
            MenuRow("意见反馈", onOpenFeedback)
        }
        Spacer(Modifier.height(Spacing.sm))
        Text(
            "退出登录",
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(BrandColors.cardBg)
                .clickable {
                    // The message goes out straight after logout is called, with no result checked
                    // in between, so it appears whatever logout goes on to do.
                    viewModel.logout()
                    onMessage("已退出登录")
                }
                .padding(vertical = 14.dp),
            color = BrandColors.errorRed,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The whole card takes the tap, not just the 编辑资料 text, and onEdit passes along the profile
 * captured when the header was drawn.
 */
@Composable
private fun ProfileHeader(profile: UserProfile, onEdit: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.cardBg)
            .clickable(onClick = onEdit)
            .padding(Spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The letter stays visible wherever the avatar image hasn't painted.
        Box(
            modifier = Modifier.size(56.dp).clip(CircleShape).background(BrandColors.brand),
            contentAlignment = Alignment.Center,
        ) {
            Text(profile.avatarLetter, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
            if (profile.avatarUrl != null) {
                // The image is requested only when a URL is set. It is drawn after the letter, so
                // the Box stacks it on top in the same 56dp circle; Crop scales the picture to
                // cover the circle and trims the rest.
                AsyncImage(
                    model = profile.avatarUrl,
                    contentDescription = "头像",
                    modifier = Modifier.size(56.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // weight(1f) gives the name column the width between the avatar and the trailing label,
        // which keeps that label at the right edge.
        Column(modifier = Modifier.weight(1f).padding(horizontal = Spacing.md)) {
            Text(profile.nickname, color = BrandColors.inkPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(
                if (profile.isMember) "会员" else "普通用户",
                color = if (profile.isMember) BrandColors.accentYellow else BrandColors.inkMuted,
                fontSize = 12.sp,
            )
        }
        Text("编辑资料", color = BrandColors.brand, fontSize = 13.sp)
    }
}

/**
 * A full-width tappable row in which the weighted label pushes the arrow to the end. The arrow has
 * no content description, and its auto-mirrored icon flips to point left in right-to-left layouts.
 */
@Composable
private fun MenuRow(label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.lg, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f), color = BrandColors.inkPrimary, fontSize = 15.sp)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = BrandColors.inkMuted)
    }
}
