/*
 * Keeps the profile screen's state in two flows: state tracks loading, and profile holds the last
 * fetched or applied profile. load sets Loading, then fetches on viewModelScope and ends in Loaded
 * or Failed. apply replaces the profile without touching state, and logout clears the local
 * session after the remote call, even if that call throws.
 */
package com.pelvalio.yoyowords.features.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.ProfileRepository
import com.pelvalio.yoyowords.services.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** 个人中心 ViewModel：加载 profile；退出登录后清本地会话。 */
class ProfileViewModel(
    private val repository: ProfileRepository,
    private val sessionManager: SessionManager,
) : ViewModel() {

    private val _state = MutableStateFlow<ProfileUiState>(ProfileUiState.Idle)
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    private val _profile = MutableStateFlow<UserProfile?>(null)
    val profile: StateFlow<UserProfile?> = _profile.asStateFlow()

    fun load() {
        // Set before the coroutine starts, so observers see Loading at once; a failed fetch leaves
        // the previous profile in place.
        _state.value = ProfileUiState.Loading
        viewModelScope.launch {
            try {
                // The profile is written before Loaded, so a collector reacting to Loaded already
                // finds the new profile.
                _profile.value = repository.fetchProfile()
                _state.value = ProfileUiState.Loaded
            } catch (e: ApiException) {
                _state.value = ProfileUiState.Failed(e.message)
            } catch (e: Exception) {
                // The fallback text is used only when the exception carries no message.
                _state.value = ProfileUiState.Failed(e.message ?: "加载失败")
            }
        }
    }

    /** 用更新后的 profile 覆盖缓存 */
    fun apply(updated: UserProfile) {
        _profile.value = updated
    }

    /** 退出登录：调接口失败也清本地会话 */
    fun logout() {
        viewModelScope.launch {
            try {
                repository.logout()
            } catch (_: Exception) {
                // 忽略：无论接口是否成功都清本地会话
            }
            sessionManager.logout()
        }
    }
}
