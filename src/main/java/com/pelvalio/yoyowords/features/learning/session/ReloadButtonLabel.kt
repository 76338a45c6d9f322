package com.pelvalio.yoyowords.features.learning.session

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.pelvalio.yoyowords.ui.theme.BrandColors

/** 重新加载按钮的文字内容 */
internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
    Text("重新加载", color = BrandColors.brand)
}
