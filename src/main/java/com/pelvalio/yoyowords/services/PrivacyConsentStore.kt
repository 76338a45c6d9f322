package com.pelvalio.yoyowords.services

/**
 * 隐私政策同意记录。
 */
interface PrivacyConsentStore {
    /** 是否已同意隐私政策。 */
    fun hasAgreed(): Boolean

    /** 记录已同意。 */
    fun markAgreed()

    /** 重置。 */
    fun reset()
}
