package com.briravan.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Back or Escape, when it reaches this part of the screen, calls onBack and goes no further.
 */
internal fun Modifier.phoenixBackKey(onBack: () -> Unit): Modifier = onKeyEvent { event ->
    (event.type == KeyEventType.KeyDown && (event.key == Key.Back || event.key == Key.Escape)).also { if (it) onBack() }
}
