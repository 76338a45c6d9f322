package com.pelvalio.yoyowords.data.repositories

/**
 * mock 法律文档 seed。
 */
object MockLegalDocuments {
    /**
     * Each type appears once. version is an ISO yyyy-MM-dd string, not a parsed date.
     */
    val seed: List<LegalDocument> = listOf(
        LegalDocument(
            type = "user_agreement",
            title = "用户协议",
            url = "https://docs.example/legal/user-agreement",
            version = "2026-06-30",
        ),
        LegalDocument(
            type = "privacy_policy",
            title = "隐私政策",
            url = "https://docs.example/legal/privacy-policy",
            version = "2026-06-03",
        ),
        LegalDocument(
            type = "membership_agreement",
            title = "会员服务协议",
            url = "https://docs.example/legal/membership-agreement",
            version = "2026-06-03",
        ),
    )
}
