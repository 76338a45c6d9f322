/*
 * Chooses which legal document showAgreement fetches: user agreement or privacy policy.
 */
package com.pelvalio.yoyowords.features.auth

enum class AgreementKind { USER, PRIVACY }
