package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Back or Escape, when it reaches this part of the screen, calls onBack and goes no further.
 */
internal fun Modifier.phoenixBackKey(onBack: () -> Unit): Modifier = onKeyEvent { event ->
    (event.type == KeyEventType.KeyDown && (event.key == Key.Back || event.key == Key.Escape)).also { if (it) onBack() }
}

/**
 * A dialog's layer over the whole screen: touches stop here instead of reaching the screen below,
 * focus stays inside, and Back closes it.
 */
internal fun Modifier.phoenixOverlay(onBack: () -> Unit): Modifier = fillMaxSize()
    .background(Color(0xEE000000))
    .pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent() } }
    .phoenixBackKey(onBack)
    .phoenixFocusTrap()
