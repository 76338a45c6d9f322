package com.pelvalio.yoyowords.features.auth

/** 短信登录阶段。 */
enum class PhoneLoginStage { INPUT, LOCKED }
