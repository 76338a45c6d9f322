/*
 * Picks the membership screen mode from the load state and whether any plans are available.
 */
package com.pelvalio.yoyowords.features.membership

internal fun membershipContentKind(
    state: MembershipUiState,
    hasPlans: Boolean,
): MembershipContentKind =
    when {
        // Available plans are shown even when the state is Failed or still loading.
        hasPlans -> MembershipContentKind.CONTENT
        state is MembershipUiState.Failed -> MembershipContentKind.FAILED
        state is MembershipUiState.Loaded -> MembershipContentKind.EMPTY
        else -> MembershipContentKind.LOADING
    }
