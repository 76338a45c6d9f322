package com.pelvalio.yoyowords.features.learning.session

/** 列表浏览模式单次加载的安全上限 */
const val LIST_BROWSE_MAX_FETCH = 50

/** 复习倒计时的初始秒数 */
const val REVIEW_COUNTDOWN_SECONDS = 30
