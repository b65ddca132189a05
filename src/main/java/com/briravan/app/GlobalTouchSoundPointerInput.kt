/*
 * Plays a confirm sound for taps anywhere in this pointer-input area: a press records its start
 * point, movement beyond a threshold marks it a drag, and the release plays the sound only for
 * non-drags.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.globalTouchSoundPointerInput(context: Context) {
    awaitPointerEventScope {
        var pressed = false
        var moved = false
        var lastX = 0f
        var lastY = 0f
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull()
            val isPressed = event.changes.any { it.pressed }
            // Only the first pressed event of a gesture sets the anchor, so later events are
            // compared with the down position, not with the previous event.
            if (isPressed && !pressed && change != null) {
                pressed = true
                moved = false
                lastX = change.position.x
                lastY = change.position.y
            }
            if (isPressed && pressed && change != null) {
                // Example: a press at (100,100) that reaches (110,125) gives dy 25, which is over
                // 18, so the release plays nothing.
                val dx = kotlin.math.abs(change.position.x - lastX)
                val dy = kotlin.math.abs(change.position.y - lastY)
                // Moving more than 18px from the down position makes it a drag, not a tap.
                if (dx > 18f || dy > 18f) moved = true
            }
            // Events are never consumed here, so other handlers still receive them.
            if (!isPressed && pressed) {
                pressed = false
                if (!moved) PhoenixSoundEffects.playHomeConfirm(context)
            }
        }
    }
}
