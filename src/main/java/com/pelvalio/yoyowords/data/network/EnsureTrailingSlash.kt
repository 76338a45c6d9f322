/*
 * Appends "/" unless it is already present: "v1" becomes "v1/", and "v1/" stays.
 */
package com.pelvalio.yoyowords.data.network

fun String.ensureTrailingSlash(): String =
    if (endsWith("/")) this else "$this/"
