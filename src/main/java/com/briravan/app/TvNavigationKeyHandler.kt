/*
 * Handles D-pad and OK key events for a grid of items, moving a cursor index held in shared
 * Compose state and returning whether the event was consumed. Up and down move by one row of
 * tvColumns; left and right move by one item. From the top row, focus goes to the search field,
 * and from the left edge, to the category list. OK is timed from KeyDown to KeyUp: itemOkDownAtMs
 * holds the press start (0 means no press in progress), and itemLongTriggered marks a press
 * already handled elsewhere.
 */
package com.briravan.app

import android.content.Context
import android.os.SystemClock

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class TvNavigationKeyHandler(
    private val items: List<PlaylistItem>,
    private val tvColumns: Int,
    private val searchFocusRequester: FocusRequester?,
    private val categoryFocusRequester: FocusRequester?,
    private val hideItemsEnabled: Boolean,
    private val hideItemAction: ((PlaylistItem) -> Unit)?,
    private val onPlayItem: (PlaylistItem) -> Unit,
    private val controllerCursor: MutableIntState,
    private val itemOkDownAtMs: MutableLongState,
    private val itemLongTriggered: MutableState<Boolean>,
    private val context: Context,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // With no items, no key is consumed.
        if (items.isEmpty()) return false
        when {
            event.key == Key.DirectionUp -> {
                // Only KeyDown moves the cursor, but KeyUp is consumed too.
                if (event.type == KeyEventType.KeyDown) {
                    // With 4 columns, cursor 6 moves to 2; from cursor 2, in the top row, focus
                    // goes to search instead, and runCatching swallows any exception from
                    // requestFocus.
                    if (controllerCursor.intValue >= tvColumns) {
                        controllerCursor.intValue = (controllerCursor.intValue - tvColumns).coerceAtLeast(0)
                    } else {
                        runCatching { searchFocusRequester?.requestFocus() }
                    }
                }
                return true
            }
            event.key == Key.DirectionDown -> {
                if (event.type == KeyEventType.KeyDown) {
                    // With 10 items and 4 columns, cursor 7 would become 11 and is clamped to 9,
                    // so a short last row lands on the last item.
                    controllerCursor.intValue =
                        (controllerCursor.intValue + tvColumns).coerceAtMost(items.lastIndex)
                }
                return true
            }
            event.key == Key.DirectionLeft -> {
                // Cursor indexes that are multiples of tvColumns (0, 4, 8 with 4 columns) are the
                // first column.
                val isLeftEdge = controllerCursor.intValue % tvColumns == 0
                if (isLeftEdge) {
                    if (event.type == KeyEventType.KeyDown) {
                        runCatching { categoryFocusRequester?.requestFocus() }
                    }
                    // At the left edge the event is consumed only when a category requester
                    // exists; otherwise it is passed on.
                    return categoryFocusRequester != null
                }
                if (event.type == KeyEventType.KeyDown) {
                    controllerCursor.intValue = controllerCursor.intValue - 1
                }
                return true
            }
            event.key == Key.DirectionRight -> {
                // The right edge is the last column or the last item of a partial row; returning
                // false for both event types lets focus leave the grid.
                val isRightEdge = (controllerCursor.intValue % tvColumns == tvColumns - 1) || controllerCursor.intValue == items.lastIndex
                if (isRightEdge) return false
                if (event.type == KeyEventType.KeyDown) {
                    controllerCursor.intValue = controllerCursor.intValue + 1
                }
                return true
            }
            event.key == Key.DirectionCenter || event.key == Key.Enter -> {
                val now = SystemClock.elapsedRealtime()
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        // Repeated KeyDown events from a held key keep the first timestamp, so the
                        // hold is measured from the original press.
                        if (itemOkDownAtMs.longValue == 0L) {
                            itemOkDownAtMs.longValue = now
                            itemLongTriggered.value = false
                        }
                    }
                    KeyEventType.KeyUp -> {
                        val downAt = itemOkDownAtMs.longValue
                        // A KeyUp without a recorded KeyDown gives downAt 0, and the check below
                        // then skips any action.
                        val heldMs = if (downAt > 0L) (now - downAt) else 0L
                        val handledByLongPress = itemLongTriggered.value
                        // Reset before acting, so the next press starts clean even if the action
                        // throws.
                        itemOkDownAtMs.longValue = 0L
                        itemLongTriggered.value = false
                        if (!handledByLongPress && downAt > 0L) {
                            if (hideItemsEnabled && hideItemAction != null) {
                                // With hiding enabled, a press under 1500 ms plays the item; a
                                // longer one does nothing here.
                                if (heldMs < 1500L) {
                                    items.getOrNull(controllerCursor.intValue)?.let(onPlayItem)
                                }
                            } else {
                                // A long press toggles the favourite instead of playing the item
                                if (heldMs >= 800L) {
                                    // For example, a 900 ms hold toggles the favourite and a 500
                                    // ms one plays; getOrNull skips the action when the cursor is
                                    // out of range.
                                    items.getOrNull(controllerCursor.intValue)?.let { selected ->
                                        togglePhoenixFavorite(context, selected)
                                        PhoenixMediaState.revision++
                                    }
                                } else {
                                    items.getOrNull(controllerCursor.intValue)?.let(onPlayItem)
                                }
                            }
                        }
                    }
                    else -> Unit
                }
                // Every OK or Enter event is consumed, whatever its type.
                return true
            }
            else -> return false
        }
    }
}
