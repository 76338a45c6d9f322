/*
 * String constants naming three kinds of legal document.
 */
package com.pelvalio.yoyowords.data.models

object LegalDocumentType {

    const val USER_AGREEMENT = "user_agreement"

    const val PRIVACY_POLICY = "privacy_policy"

    const val MEMBERSHIP_AGREEMENT = "membership_agreement"
}
