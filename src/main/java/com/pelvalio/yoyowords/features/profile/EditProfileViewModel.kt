/*
 * Keeps the edit-profile form in StateFlows pre-filled from the original profile and works out
 * from them whether saving is allowed. Nickname input is capped at the length limit, and a picked
 * avatar is only held in memory. save uploads any held avatar first to get a public URL, or keeps
 * the current URL when none was picked. It then submits the trimmed nickname with that URL and
 * hands the returned profile to the callback. Any exception's message goes to errorMessage
 * instead.
 */
package com.pelvalio.yoyowords.features.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.ProfileRepository
import com.pelvalio.yoyowords.data.repositories.UploadsRepository
import com.pelvalio.yoyowords.features.photoadd.imagesource.ImagePayload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 「修改资料」页的视图模型：
 *  - 初始态：昵称与头像都预填 [original]；
 *  - 改昵称：[onNicknameChange]；
 *  - 改头像：[onAvatarPicked]，选完只缓存字节，**不立即上传** —— 真正上传
 *    随点「保存」一起做：先上传拿到 publicUrl，再调资料接口；
 *  - 保存失败：错误信息写入 [errorMessage]；
 *  - 保存成功把新资料通过 [onSaved] 回调交给上层。
 */
class EditProfileViewModel(
    private val original: UserProfile,
    private val repository: ProfileRepository,
    private val uploads: UploadsRepository,
) : ViewModel() {

    /**
     * The same limit is used to truncate input in onNicknameChange and to check validity.
     */
    companion object {
        /** 昵称长度上限 */
        const val NICKNAME_MAX_LENGTH = 20
    }

    /** 当前输入的昵称（预填 [original.nickname]） */
    private val _nickname = MutableStateFlow(original.nickname)
    val nickname: StateFlow<String> = _nickname.asStateFlow()

    /** 用户新选的头像字节；null 表示未改头像 */
    private val _pickedAvatar = MutableStateFlow<ImagePayload?>(null)
    val pickedAvatar: StateFlow<ImagePayload?> = _pickedAvatar.asStateFlow()

    /** 保存中（上传或调用 API 期间为 true），用于禁用按钮防重复提交 */
    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    /**
     * 错误信息（网络错误 / 保存失败）。null 表示无错，由 [dismissError] 清空。
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /** 当前头像的网络地址，未换头像时保存沿用它 */
    val currentAvatarUrl: String = original.avatarUrl.orEmpty()

    /** 去空白后的昵称 */
    val trimmedNickname: String
        get() = _nickname.value.trim()

    /** 头像占位徽章用的首字母（昵称为空时退化为「同」） */
    val avatarLetter: String
        get() = trimmedNickname.firstOrNull()?.uppercase() ?: "同"

    /** 昵称合法：非空白且不超过长度上限 */
    private val isNicknameValid: Boolean
        get() = trimmedNickname.isNotEmpty() &&
            trimmedNickname.length <= NICKNAME_MAX_LENGTH

    /** 昵称相对原值是否被改过（trim 后比较） */
    val nicknameChanged: Boolean
        get() = trimmedNickname != original.nickname

    /** 是否有任何改动（昵称或头像） */
    private val hasChanges: Boolean
        get() = nicknameChanged || _pickedAvatar.value != null

    /** 主操作按钮可点：昵称合法 + 有改动 + 当前未在保存 */
    val canSave: Boolean
        get() = isNicknameValid && hasChanges && !_isSaving.value

    /** 昵称输入变化（超过上限直接截断，避免出现无法保存的过长昵称） */
    fun onNicknameChange(value: String) {
        // Extra characters are cut rather than rejected: a 25-character paste keeps its first 20,
        // so length alone never makes the nickname invalid.
        _nickname.value = if (value.length > NICKNAME_MAX_LENGTH) {
            value.take(NICKNAME_MAX_LENGTH)
        } else {
            value
        }
    }

    /** 用户选了一张新头像；只缓存，保存时再上传 */
    fun onAvatarPicked(payload: ImagePayload) {
        _pickedAvatar.value = payload
    }

    /**
     * 保存动作：
     *  1. 若选了新头像：先上传换 publicUrl，把它作为新头像地址；
     *  2. 调资料接口提交最终的昵称 + 头像地址；
     *  3. 成功：把返回的 [UserProfile] 通过 [onSaved] 抛给上层；失败：写入 [errorMessage]。
     */
    fun save(onSaved: (UserProfile) -> Unit) {
        // isSaving is set before the coroutine starts, so a second tap while a save is running
        // finds canSave false and returns here.
        if (!canSave) return

        _isSaving.value = true
        viewModelScope.launch {
            // The avatar upload sits inside the try, so a failed upload stops the profile update
            // and is reported the same way as a failed API call.
            try {
                // 头像若有变化，先上传拿一个新的 publicUrl 作为提交的头像地址
                val newAvatarUrl = _pickedAvatar.value?.let { uploadAvatar(it) }
                    ?: currentAvatarUrl
                val updated = repository.updateProfile(
                    trimmedNickname,
                    newAvatarUrl,
                )
                onSaved(updated)
            } catch (e: ApiException) {
                // ApiException is caught first, so its message is used as is, without the fallback
                // text the generic branch supplies.
                _errorMessage.value = e.message
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "保存失败，请重试"
            } finally {
                // Runs on success and failure alike, so canSave can become true again after an
                // error.
                _isSaving.value = false
            }
        }
    }

    /** 用户关闭错误提示后由 UI 调用 */
    fun dismissError() {
        _errorMessage.value = null
    }

    /** 头像签名上传，返回 publicUrl（为空时抛错） */
    private suspend fun uploadAvatar(payload: ImagePayload): String {
        val response = uploads.signAndUpload(
            payload.bytes,
            UploadedImageKind.Avatar,
            payload.mime,
            null,
        )
        val publicUrl = response.publicUrl
        // A null or empty URL throws IllegalStateException here, which the generic catch in save
        // turns into the error message.
        if (publicUrl.isNullOrEmpty()) {
            error("未取得头像地址")
        }
        return publicUrl
    }
}
