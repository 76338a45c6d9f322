/*
 * Display modes of the membership screen, as chosen by membershipContentKind.
 */
package com.pelvalio.yoyowords.features.membership

internal enum class MembershipContentKind {
    FAILED,
    EMPTY,
    LOADING,
    CONTENT,
}
