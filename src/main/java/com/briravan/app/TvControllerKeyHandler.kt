/*
 * Turns TV remote key events on an item list into cursor moves, opens and favorite toggles. Up and
 * Down move a cursor held in Compose state, clamped to the list bounds. Center and Enter record
 * the press start on key down; key up then picks an action from the held time and from whether
 * hiding is enabled. The cursor, press start and long-press flag are state holders passed in, so
 * they outlast each call. A key up with the flag already set does nothing.
 */
package com.briravan.app

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class TvControllerKeyHandler(
    private val items: List<PlaylistItem>,
    private val hideItemsEnabled: Boolean,
    private val hideItemAction: ((PlaylistItem) -> Unit)?,
    private val onOpen: (PlaylistItem) -> Unit,
    private val controllerCursor: MutableIntState,
    private val itemOkDownAtMs: MutableLongState,
    private val itemLongTriggered: MutableState<Boolean>,
    private val context: Context
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // With no items every key goes unhandled, so the cursor is never used on an empty list.
        if (items.isEmpty()) return false
        return when (event.key) {
            Key.DirectionUp -> {
                if (event.type == KeyEventType.KeyDown) {
                    // Clamps at the first row: at index 0, Up stays 0. Both key down and key up
                    // return true, so the key is consumed.
                    controllerCursor.intValue =
                        (controllerCursor.intValue - 1).coerceAtLeast(0)
                }
                true
            }
            Key.DirectionDown -> {
                if (event.type == KeyEventType.KeyDown) {
                    controllerCursor.intValue =
                        (controllerCursor.intValue + 1).coerceAtMost(items.lastIndex)
                }
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                val now = SystemClock.elapsedRealtime()
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        // Only the first key down stamps the time, so repeats while held keep the
                        // original start; 0 means no press is in progress.
                        if (itemOkDownAtMs.longValue == 0L) {
                            itemOkDownAtMs.longValue = now
                            itemLongTriggered.value = false
                        }
                    }
                    KeyEventType.KeyUp -> {
                        val start = itemOkDownAtMs.longValue
                        // A key up with no recorded key down gets start 0, so no action runs.
                        val durationMs = if (start > 0L) now - start else 0L
                        val longHandled = itemLongTriggered.value
                        // The press state is cleared before acting, so the next press starts
                        // fresh.
                        itemOkDownAtMs.longValue = 0L
                        itemLongTriggered.value = false
                        if (!longHandled && start > 0L) {
                            if (hideItemsEnabled && hideItemAction != null) {
                                // With hiding enabled, only presses under 1500 ms open; a 2000 ms
                                // hold does nothing here.
                                if (durationMs < 1500L) {
                                    items.getOrNull(controllerCursor.intValue)?.let(onOpen)
                                }
                            } else {
                                // A long press toggles the favorite, a short one opens the item
                                if (durationMs >= 800L) {
                                    // For example, a 900 ms hold toggles the favorite and a 500 ms
                                    // press opens the item.
                                    items.getOrNull(controllerCursor.intValue)?.let {
                                        togglePhoenixFavorite(context, it)
                                        // Raises the shared revision after the toggle to mark the
                                        // change.
                                        PhoenixMediaState.revision++
                                    }
                                } else {
                                    items.getOrNull(controllerCursor.intValue)?.let(onOpen)
                                }
                            }
                        }
                    }
                }
                true
            }
            Key.DirectionLeft, Key.DirectionRight -> {
                // Left and Right return false, passing the event on unconsumed.
                false
            }
            else -> false
        }
    }
}
