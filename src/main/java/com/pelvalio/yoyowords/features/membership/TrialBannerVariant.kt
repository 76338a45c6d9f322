/*
 * Picks one of three trial banner variants to show.
 */
package com.pelvalio.yoyowords.features.membership

enum class TrialBannerVariant { PREMIUM, EXPIRED, ACTIVE }
