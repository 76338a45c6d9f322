/*
 * Draws a fixed login-screen hero by stacking every piece in one centered Box, which paints
 * children in declaration order, so each later child covers the earlier ones. The three halos go
 * down largest first so the smaller ones stay visible on top, then the card, then three icon
 * badges placed by offsets from the center. Nothing here holds state. The only input is the
 * caller's modifier.
 */
package com.pelvalio.yoyowords.features.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 登录头部插画：分层光晕（300/220/140） + 中央蓝色渐变卡片「word」+ 进度条 + 三点 + SCIENCE / MEMORY
 * + 三枚圆形渐变浮标（相机 / 对勾 / 闪电）。
 */
@Composable
fun LoginHeroIllustration(modifier: Modifier = Modifier) {
    // The offset moves the drawing up 5dp without changing the measured size. With no constraint
    // from the caller, the Box is as large as its biggest child, the 300dp halo.
    Box(modifier = modifier.offset(y = (-5).dp), contentAlignment = Alignment.Center) {
        // 背景光晕：三层纵向渐变圆，由大到小叠放
        Halo(300.dp, Color(0xFFF4F6FE), Color(0xFFEAEFFC))
        Halo(220.dp, Color(0xFFECF0FC), Color(0xFFDDE5F8))
        Halo(140.dp, Color(0xFFFDFDFF), Color(0xFFF0F3FB))

        // The card is declared after the halos so it draws above them and is centered, spanning
        // 65dp each side and 84dp above and below the center.
        CardIllust()

        // 浮标：46dp 圆形，各自渐变色
        FloatIcon(Icons.Filled.CameraAlt, listOf(Color(0xFFF59F00), Color(0xFFFFB840)), Modifier.offset(x = 76.dp, y = (-84).dp))
        // Each badge is offset from the center. This one's 46dp circle has its right edge at
        // x=-102+23=-79dp, 14dp clear of the card's left edge at -65dp. The camera badge's center
        // at y=-84dp sits on the card's top edge.
        FloatIcon(Icons.Filled.Check, listOf(Color(0xFF2F9E44), Color(0xFF51CF66)), Modifier.offset(x = (-102).dp, y = 3.dp))
        // Its left edge is at 100-23=77dp, 12dp past the card's right edge at 65dp.
        FloatIcon(Icons.Filled.Bolt, listOf(Color(0xFFE03131), Color(0xFFFA5252)), Modifier.offset(x = 100.dp, y = 48.dp))
    }
}

@Composable
private fun Halo(size: Dp, from: Color, to: Color) {
    Box(
        modifier =
            Modifier
                .size(size)
                .clip(CircleShape)
                .background(Brush.verticalGradient(listOf(from, to))),
    )
}

@Composable
private fun CardIllust() {
    // The shadow comes before the clip and uses the same 14dp rounded shape, so it follows the
    // corners and is not cut away. The padding comes last, leaving a 106 by 144dp content area.
    Column(
        modifier =
            Modifier
                .shadow(elevation = 14.dp, shape = RoundedCornerShape(14.dp), ambientColor = Color(0xFF3B5BDB), spotColor = Color(0xFF3B5BDB))
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.linearGradient(listOf(Color(0xFF3B5BDB), Color(0xFF4C6BE8))))
                .width(130.dp)
                .height(168.dp)
                .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 「word」：白内框 + 品牌色斜体粗字
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White)
                    .padding(vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("word", color = BrandColors.brand, fontSize = 22.sp, fontStyle = FontStyle.Italic, fontWeight = FontWeight.Bold)
        }
        // 进度条：白 0.3 轨 + 白色前段
        Box(
            modifier =
                Modifier
                    .padding(top = 12.dp, bottom = 8.dp)
                    .width(80.dp)
                    .height(3.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.3f)),
            contentAlignment = Alignment.TopStart,
        ) {
            // A 48dp fill on the 80dp track shows 60%. TopStart anchors the fill to the left end.
            Box(modifier = Modifier.width(48.dp).height(3.dp).clip(CircleShape).background(Color.White))
        }
        // 三点
        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
            // Only the first dot is fully opaque, so it stands out from the two dots at 0.6 alpha.
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color.White))
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.6f)))
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.6f)))
        }
        // Inside the card's fixed 168dp height, this weight takes the leftover space and pushes
        // the two labels to the bottom.
        Spacer(Modifier.weight(1f))
        Column(modifier = Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(1.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("SCIENCE", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp, textAlign = TextAlign.Center)
            Text("MEMORY", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp, textAlign = TextAlign.Center)
        }
    }
}

@Composable
private fun FloatIcon(icon: ImageVector, colors: List<Color>, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so its offset applies to the whole 46dp badge. The shadow
    // comes before the circular clip.
    Box(
        modifier =
            modifier
                .size(46.dp)
                .shadow(elevation = 8.dp, shape = CircleShape)
                .clip(CircleShape)
                .background(Brush.linearGradient(colors)),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
    }
}
