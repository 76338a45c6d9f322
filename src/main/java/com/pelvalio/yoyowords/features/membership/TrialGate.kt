/*
 * Holds the title and subtitle text for the trial-limit dialog.
 */
package com.pelvalio.yoyowords.features.membership

data class TrialGate(val title: String, val subtitle: String)
