/*
 * Shows an edit-profile screen that collects nickname, picked avatar, saving flag and error
 * message from EditProfileViewModel flows and renders a top bar, an avatar section and a nickname
 * field. While the local showPhotoCapture flag is true, PhotoCaptureScreen replaces the whole
 * screen, and its chosen payload goes to vm.onAvatarPicked before the flag resets. Saving starts
 * from the top bar through vm.save, which is handed onSaved as its callback. The view model's
 * error message appears as an AlertDialog that vm.dismissError closes.
 */
package com.pelvalio.yoyowords.features.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.pelvalio.yoyowords.features.photoadd.imagesource.PhotoCaptureScreen
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 编辑资料（头像 + 昵称）
 *
 * - 头像：点击后进入 PhotoCaptureScreen 选取
 * - 保存：顶栏"保存"；canSave 为 false 时禁用
 *
 * 返回与保存后的导航由调用方通过回调处理
 */
@Composable
fun EditProfileScreen(
    vm: EditProfileViewModel,
    onBack: () -> Unit = {},
    onSaved: () -> Unit = {},
    onError: (message: String) -> Unit = {},
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every new value
    // recomposes this function with the latest nickname, avatar, saving flag or error.
    val nickname by vm.nickname.collectAsStateWithLifecycle()
    val pickedAvatar by vm.pickedAvatar.collectAsStateWithLifecycle()
    val isSaving by vm.isSaving.collectAsStateWithLifecycle()
    val errorMessage by vm.errorMessage.collectAsStateWithLifecycle()

    // Because this is remember rather than rememberSaveable, the flag survives recomposition but
    // resets to false when the activity is recreated, so the picker closes on rotation.
    var showPhotoCapture by remember { mutableStateOf(false) }

    // The early return means the editor, including the error dialog, is not composed at all while
    // capturing. Nickname and avatar live in the view model, so they reappear unchanged when the
    // flag goes back to false.
    if (showPhotoCapture) {
        // All three callbacks reset the flag, so any outcome returns to the editor. Messages from
        // the capture screen go to the caller's onError, not to the view model's errorMessage, so
        // they never show in this screen's dialog.
        PhotoCaptureScreen(
            cropToSquare = false,
            onPhotoChosen = { payload ->
                vm.onAvatarPicked(payload)
                showPhotoCapture = false
            },
            onBack = { showPhotoCapture = false },
            onMessage = { msg ->
                onError(msg)
                showPhotoCapture = false
            },
        )
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
    ) {
        // onSaved is not called here directly. It runs only when vm.save invokes the lambda it was
        // given.
        TopBar(
            isSaving = isSaving,
            canSave = vm.canSave,
            onBack = onBack,
            onSave = { vm.save { onSaved() } },
        )

        // fillMaxSize inside the outer Column takes only the height left after TopBar, and
        // verticalScroll lets the avatar and nickname sections scroll when they do not fit.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp)
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(28.dp),
        ) {
            AvatarSection(
                bytes = pickedAvatar?.bytes,
                avatarUrl = vm.currentAvatarUrl,
                avatarLetter = vm.avatarLetter,
                onChangeAvatar = { showPhotoCapture = true },
            )

            // The counter uses the trimmed length while the field shows the raw text, so typing "
            // ab " displays 2 against the maximum.
            NicknameSection(
                nickname = nickname,
                nicknameLength = vm.trimmedNickname.length,
                onNicknameChange = vm::onNicknameChange,
            )
        }
    }

    // errorMessage is a delegated property and cannot be smart-cast, so the text slot still needs
    // the elvis fallback even inside this null check.
    if (errorMessage != null) {
        AlertDialog(
            onDismissRequest = vm::dismissError,
            confirmButton = {
                TextButton(onClick = vm::dismissError) {
                    Text("知道了")
                }
            },
            title = { Text("提示") },
            text = { Text(errorMessage ?: "") },
        )
    }
}

// ---- 顶栏 ----

@Composable
private fun TopBar(
    isSaving: Boolean,
    canSave: Boolean,
    onBack: () -> Unit,
    onSave: () -> Unit,
) {
    // Two weight(1f) spacers split the free width equally, centring the title between the 40dp
    // back button and the 56dp save box. The title therefore sits 8dp left of the row's true
    // centre.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回",
                tint = BrandColors.inkPrimary,
            )
        }
        Spacer(Modifier.weight(1f))
        Text(
            text = "编辑资料",
            color = BrandColors.inkPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Black,
        )
        Spacer(Modifier.weight(1f))
        // 右侧保存区：保存中显示进度，否则显示"保存"
        Box(
            modifier = Modifier.size(56.dp, 40.dp),
            contentAlignment = Alignment.Center,
        ) {
            // While saving, the spinner replaces the text, so there is nothing to tap a second
            // time. The fixed 56x40dp box keeps the title from shifting when the two swap.
            if (isSaving) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = BrandColors.brand,
                    strokeWidth = 2.dp,
                )
            } else {
                // clip comes before clickable so the ripple follows the rounded corners, and
                // padding comes after so the touch area includes it. When canSave is false, no
                // click handler is attached and the placeholder colour signals the disabled state.
                Text(
                    text = "保存",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .let { if (canSave) it.clickable(onClick = onSave) else it }
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    color = if (canSave) BrandColors.brand else BrandColors.inkPlaceholder,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// ---- 头像区 ----

@Composable
private fun AvatarSection(
    bytes: ByteArray?,
    avatarUrl: String?,
    avatarLetter: String,
    onChangeAvatar: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both the 96dp avatar box and the text below it open the picker. The camera badge is
        // aligned BottomEnd inside the same box, so it overlaps the avatar's corner.
        Box(
            modifier = Modifier
                .size(96.dp)
                .clickable(onClick = onChangeAvatar),
            contentAlignment = Alignment.BottomEnd,
        ) {
            AvatarContent(bytes = bytes, avatarUrl = avatarUrl, avatarLetter = avatarLetter)

            // 右下角相机标识
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(BrandColors.brand)
                    .border(2.dp, Color.White, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.PhotoCamera,
                    contentDescription = "更换头像",
                    modifier = Modifier.size(14.dp),
                    tint = Color.White,
                )
            }
        }

        Text(
            text = "更换头像",
            modifier = Modifier.clickable(onClick = onChangeAvatar),
            color = BrandColors.brand,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * The letter circle is always drawn first, and AsyncImage is layered on top only when there is a
 * model, so the letter shows through until an image paints. Picked bytes win over the URL, and an
 * empty URL counts as none. For example, bytes null and avatarUrl "" give a null model, so only
 * the letter is shown.
 */
@Composable
private fun AvatarContent(
    bytes: ByteArray?,
    avatarUrl: String?,
    avatarLetter: String,
) {
    // 本地字节优先，其次 URL；都没有时只显示字母
    val model: Any? = bytes ?: avatarUrl?.takeIf { it.isNotEmpty() }
    // One shared modifier gives the gradient layer and the image the same 96dp circle and white
    // border, so they line up exactly.
    val avatarModifier = Modifier
        .size(96.dp)
        .clip(CircleShape)
        .border(3.dp, Color.White, CircleShape)

    Box(
        modifier = Modifier.size(96.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = avatarModifier
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(BrandColors.brandLight, BrandColors.brand),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = avatarLetter,
                color = Color.White,
                fontSize = 36.sp,
                fontWeight = FontWeight.Black,
            )
        }

        if (model != null) {
            AsyncImage(
                model = model,
                contentDescription = "头像预览",
                modifier = avatarModifier,
                contentScale = ContentScale.Crop,
            )
        }
    }
}

// ---- 昵称区 ----

@Composable
private fun NicknameSection(
    nickname: String,
    nicknameLength: Int,
    onNicknameChange: (String) -> Unit,
) {
    // The nickname field sits in a rounded card, with the text field taking all width left of the
    // length counter.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "昵称",
            color = BrandColors.inkMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(BrandColors.cardBg)
                .border(1.dp, BrandColors.lineSoft, RoundedCornerShape(14.dp))
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // BasicTextField：自定义字色/占位符
            // BasicTextField 不绘占位符 → 单独叠加
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                // The placeholder sits under the text field in the same TopStart box at the same
                // 16sp, so it lines up with where typing begins. It disappears as soon as the
                // nickname is non-empty.
                if (nickname.isEmpty()) {
                    Text(
                        text = "起一个昵称",
                        color = BrandColors.inkPlaceholder,
                        fontSize = 16.sp,
                    )
                }
                // The field is controlled: its value comes back from vm.nickname, so the shown
                // text changes only after onNicknameChange updates the view model's state.
                BasicTextField(
                    value = nickname,
                    onValueChange = onNicknameChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = BrandColors.inkPrimary,
                        fontSize = 16.sp,
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(BrandColors.brand),
                )
            }
            Spacer(Modifier.size(8.dp))
            // The counter shows the trimmed length against
            // EditProfileViewModel.NICKNAME_MAX_LENGTH. Surrounding spaces the user types are not
            // counted.
            Text(
                text = "${nicknameLength}/${EditProfileViewModel.NICKNAME_MAX_LENGTH}",
                color = BrandColors.inkPlaceholder,
                fontSize = 12.sp,
            )
        }
    }
}
