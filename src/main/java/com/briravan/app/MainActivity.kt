/*
 * Starts the app by handing the whole screen to one composable.
 */
package com.briravan.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * The launcher and leanback launcher start; the whole app is the themed composable.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base call comes first, as activities require, before the content is set.
        super.onCreate(savedInstanceState)
        setContent(content = ComposableSingletons.themedApp)
    }
}
