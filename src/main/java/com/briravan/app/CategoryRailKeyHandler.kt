/*
 * Decides how a category rail handles each key event and returns true when the rail consumes it.
 * The rail shares a cursor index, an OK-down timestamp, a long-press flag and a flag for the
 * still-held opening press with its caller through Compose state holders. While that flag is set,
 * every key is swallowed until OK is released, and then focus moves to the action target. After
 * that, Left and Up at row 0 hand focus out of the rail, Up and Down move the cursor within the
 * rows, and a short OK press activates the row under the cursor. When actionGroup is non-null,
 * keys are not handled here.
 */
package com.briravan.app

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

        internal class CategoryRailKeyHandler(
            private val navigationScope: CoroutineScope,
            private val actionGroup: String?,
            private val sectionFocusRequester: FocusRequester?,
            private val searchFocusRequester: FocusRequester?,
            private val rowsCount: Int,
            private val waitingForOpeningOkRelease: MutableState<Boolean>,
            private val okDownAt: MutableLongState,
            private val longTriggered: MutableState<Boolean>,
            private val actionFocusRequester: FocusRequester,
            private val cursor: MutableIntState,
            private val onSpecialFilterChanged: (String?) -> Unit,
            private val showLastWatch: Boolean,
            private val onSelectGroup: (String) -> Unit,
            private val filterRowCount: Int,
            private val groups: List<String>
        ) : (KeyEvent) -> Boolean {
            override fun invoke(keyEvent: KeyEvent): Boolean =
                // Swallow every key until the OK press that opened the rail is released
                if (waitingForOpeningOkRelease.value) {
                    // Only the release of Center or Enter ends the wait; its KeyDown and every
                    // other key are still consumed.
                    if (keyEvent.key in setOf(Key.DirectionCenter, Key.Enter) && keyEvent.type == KeyEventType.KeyUp) {
                        waitingForOpeningOkRelease.value = false
                        // Clears press tracking so the opening press is not timed as a press on
                        // the rail.
                        okDownAt.longValue = 0L
                        longTriggered.value = false
                        navigationScope.launch {
                            // Waits one frame so the focus request runs after this key dispatch
                            // has finished.
                            kotlinx.coroutines.android.awaitFrame()
                            runCatching { actionFocusRequester.requestFocus() }
                        }
                    }
                    true
                } else {
                    when {
                        // With an action group set, every key is returned unconsumed so other
                        // handlers receive it.
                        actionGroup != null -> false
                        keyEvent.key == Key.DirectionLeft -> {
                            if (keyEvent.type == KeyEventType.KeyDown) {
                                sectionFocusRequester?.let { runCatching { it.requestFocus() } }
                            }
                            // Left is consumed on both KeyDown and KeyUp only when a section
                            // target exists.
                            sectionFocusRequester != null
                        }
                        keyEvent.key == Key.DirectionUp -> {
                            if (keyEvent.type == KeyEventType.KeyDown) {
                                // At row 0, Up leaves the rail for search instead of moving the
                                // cursor; the event is consumed even when there is no search
                                // target.
                                if (cursor.intValue == 0) {
                                    searchFocusRequester?.let { runCatching { it.requestFocus() } }
                                } else {
                                    cursor.intValue = (cursor.intValue - 1).coerceAtLeast(0)
                                }
                            }
                            true
                        }
                        keyEvent.key == Key.DirectionDown -> {
                            if (keyEvent.type == KeyEventType.KeyDown) {
                                // Clamps to the last row; with rowsCount 5, a cursor at 4 stays at
                                // 4, and with rowsCount 0 the cursor is set to 0.
                                cursor.intValue = (cursor.intValue + 1).coerceAtMost((rowsCount - 1).coerceAtLeast(0))
                            }
                            true
                        }
                        keyEvent.key == Key.DirectionCenter || keyEvent.key == Key.Enter -> {
                            val now = SystemClock.elapsedRealtime()
                            when (keyEvent.type) {
                                KeyEventType.KeyDown -> {
                                    // Only the first KeyDown records the time, so repeated
                                    // KeyDowns while OK is held do not restart the hold timer.
                                    if (okDownAt.longValue == 0L) {
                                        okDownAt.longValue = now
                                        longTriggered.value = false
                                    }
                                    true
                                }
                                KeyEventType.KeyUp -> {
                                    // A release with no recorded KeyDown counts as held 0 ms; a
                                    // press from 10000 to 11200 gives 1200, which is short enough
                                    // to activate, while 11600 gives 1600, which is not.
                                    val held = if (okDownAt.longValue > 0L) now - okDownAt.longValue else 0L
                                    val didLong = longTriggered.value
                                    // State is reset before activation so the next press starts
                                    // fresh whatever activateCursor does.
                                    okDownAt.longValue = 0L
                                    longTriggered.value = false
                                    // Only a short press activates the row under the cursor
                                    if (!didLong && held < 1_500L) {
                                        activateCursor(
                                            onSpecialFilterChanged = onSpecialFilterChanged,
                                            showLastWatch = showLastWatch,
                                            onSelectGroup = onSelectGroup,
                                            cursor = cursor,
                                            filterRowCount = filterRowCount,
                                            groups = groups,
                                        )
                                    }
                                    true
                                }
                                else -> true
                            }
                        }
                        else -> false
                    }
                }
        }
