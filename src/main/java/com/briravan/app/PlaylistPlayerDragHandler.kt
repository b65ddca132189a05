/*
 * Turns a vertical drag on the player surface into opening the live channel browser. Each gesture
 * records at its start whether it began at or beyond 72% of the surface width, then sums the
 * vertical movement in pixels. When the running total reaches 50 in either direction, it calls
 * openLiveChannelBrowser and restarts the count. End and cancel reset both variables, so each
 * gesture starts clean.
 */
package com.briravan.app

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

internal class PlaylistPlayerDragHandler(
    private val queue: List<PlaylistItem>,
    private val item: PlaylistItem,
    private val controlsVisible: MutableState<Boolean>,
    private val headerVisible: MutableState<Boolean>,
    private val showChannelBrowser: MutableState<Boolean>,
    private val channelBrowserSession: MutableIntState,
    private val controlInteractionToken: MutableIntState,
) : PointerInputEventHandler {
        override suspend fun PointerInputScope.invoke() {
                // These two variables are local to one invoke call and shared by the callbacks
                // below, so they carry state from drag start through every drag step.
                var dragStartedOnRightEdge = false
                var dragAccumulator = 0f
                detectVerticalDragGestures(
                    // Only drags starting in the rightmost part of the surface open the channel browser.
                    onDragStart = { offset ->
                        dragStartedOnRightEdge = offset.x >= size.width * 0.72f
                        dragAccumulator = 0f
                    },
                    onDragEnd = {
                        dragStartedOnRightEdge = false
                        dragAccumulator = 0f
                    },
                    onDragCancel = {
                        dragStartedOnRightEdge = false
                        dragAccumulator = 0f
                    },
                ) { _, dragAmount ->
                    if (dragStartedOnRightEdge && queue.isNotEmpty()) {
                        // With an empty queue, or a drag that began left of the edge zone,
                        // movement is ignored.
                        dragAccumulator += dragAmount
                        // Direction does not matter: steps of -20, -20 and -15 sum to -55, and abs
                        // gives 55, which passes the threshold just as +55 would.
                        if (abs(dragAccumulator) >= 50f) {
                            openLiveChannelBrowser(
                                item = item,
                                controlsVisible = controlsVisible,
                                headerVisible = headerVisible,
                                showChannelBrowser = showChannelBrowser,
                                channelBrowserSession = channelBrowserSession,
                                controlInteractionToken = controlInteractionToken,
                            )
                            // Resetting to zero means one long drag fires again after each further
                            // 50 pixels, rather than only once.
                            dragAccumulator = 0f
                        }
                    }
                }
        }
}
