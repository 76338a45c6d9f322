package com.pelvalio.yoyowords.features.membership

/**
 * A `when` expression over this enum must handle all three variants.
 */
internal enum class TrialBannerVariant { PREMIUM, EXPIRED, ACTIVE }
