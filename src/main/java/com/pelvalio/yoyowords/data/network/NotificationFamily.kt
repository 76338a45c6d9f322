package com.pelvalio.yoyowords.data.network

/**
 * 通知 ID 的家族前缀，用于按家族归类通知。
 */
object NotificationFamily {
    /** 维护公告（`MAINT_`）。 */
    const val MAINT = "MAINT_"

    /** 限流（`RATE_LIMIT_`）。 */
    const val RATE_LIMIT = "RATE_LIMIT_"

    /** 账户（`ACCOUNT_`）。 */
    const val ACCOUNT = "ACCOUNT_"

    /** 支付（`PAYMENT_`）。 */
    const val PAYMENT = "PAYMENT_"

    /** 法律文档（`LEGAL_`）。 */
    const val LEGAL = "LEGAL_"

    /** 客户端通知（`CLIENT_NOTICE_`）。 */
    const val CLIENT_NOTICE = "CLIENT_NOTICE_"

    /** 升级通知（`UPGRADE_`）。 */
    const val UPGRADE = "UPGRADE_"
}
