/*
 * Declares a file-private pair of a lead string and a body string.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

private data class Bullet(val lead: String, val body: String)
