/*
 * Holds constant share text: a subject line and a message that ends with the URL.
 */
package com.pelvalio.yoyowords.services

/**
 * 分享文案。
 */
object ShareService {
    const val SUBJECT: String = "Yoyo Words · 悠悠背单词"
    const val URL: String = "https://yoyowords.example"
    /**
     * The message interpolates URL after a newline.
     */
    val message: String = "我在用 Yoyo Words 背单词，AI 拍照就能加生词、超方便。来 PK 一下谁背得多？\n$URL"
}
