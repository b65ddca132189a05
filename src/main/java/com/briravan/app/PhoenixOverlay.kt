package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput

/**
 * A dialog's layer over the whole screen: touches stop here instead of reaching the screen below,
 * focus stays inside, and Back closes it.
 */
internal fun Modifier.phoenixOverlay(onBack: () -> Unit): Modifier = fillMaxSize()
    .background(Color(0xEE000000))
    .pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent() } }
    .phoenixBackKey(onBack)
    .phoenixFocusTrap()
