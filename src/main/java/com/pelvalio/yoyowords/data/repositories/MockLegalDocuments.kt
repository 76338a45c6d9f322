package com.pelvalio.yoyowords.data.repositories

/**
 * mock 法律文档 seed。
 */
object MockLegalDocuments {
    /**
     * Each docType appears once. effectiveDate is an ISO yyyy-MM-dd string, not a parsed date.
     */
    val seed: List<LegalDocument> = listOf(
        LegalDocument(
            docType = "user_agreement",
            title = "用户协议",
            url = "https://docs.example/legal/user-agreement",
            effectiveDate = "2026-06-30",
        ),
        LegalDocument(
            docType = "privacy_policy",
            title = "隐私政策",
            url = "https://docs.example/legal/privacy-policy",
            effectiveDate = "2026-06-03",
        ),
        LegalDocument(
            docType = "membership_agreement",
            title = "会员服务协议",
            url = "https://docs.example/legal/membership-agreement",
            effectiveDate = "2026-06-03",
        ),
    )
}
