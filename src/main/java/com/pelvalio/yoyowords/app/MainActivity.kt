/*
 * Takes the container the Application built once and renders the root navigation host inside the
 * app theme. Every screen therefore receives the same shared dependencies rather than per-activity
 * copies.
 */
package com.pelvalio.yoyowords.app

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.pelvalio.yoyowords.app.nav.RootNavHost
import com.pelvalio.yoyowords.ui.theme.YoyoTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = (application as YoyoApp).container
        setContent {
            YoyoTheme {
                RootNavHost(container = container)
            }
        }
    }
}
