/*
 * Handles channel-browser keys with the same windowed up/down movement over browserFirstIndex,
 * browserFrameRow and browserCursor as BrowserKeyHandler. This handler dispatches on the Compose
 * key alone and consumes arrow and confirm keys for every event type. Confirm acts on the entry
 * under browserCursor. While a live item plays, confirm either closes the browser or switches
 * channel directly. For any other category it goes through switchPlayerItem, passing a callback
 * bound to the highlighted entry.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

internal class TelevisionBrowserKeyHandler(
    private val tvBrowserQueue: List<PlaylistItem>,
    private val browserVisibleRows: Int,
    private val browserFrameRow: MutableIntState,
    private val browserFirstIndex: MutableIntState,
    private val browserCursor: MutableIntState,
    private val item: PlaylistItem,
    private val onSelectItem: (PlaylistItem) -> Unit,
    private val controlScope: CoroutineScope,
    private val showChannelBrowser: MutableState<Boolean>,
    private val controlsVisible: MutableState<Boolean>,
    private val headerVisible: MutableState<Boolean>,
    private val playerFocusRequester: FocusRequester,
    private val switchedLiveChannel: MutableState<Boolean>,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>,
    private val showSpeedMenu: MutableState<Boolean>,
    private val controlInteractionToken: MutableIntState,
    private val isTelevisionPlayer: Boolean,
    private val context: Context,
) {
    /**
     * The when is the result. Up, down, left, right, center and Enter always return true, whatever
     * the event type or queue state, and any other key returns false.
     */
    operator fun invoke(event: KeyEvent): Boolean = when (event.key) {
        Key.DirectionUp -> {
            // Only key-downs on a non-empty queue move the highlight. At the first entry the press
            // changes nothing.
            if (event.type == KeyEventType.KeyDown && tvBrowserQueue.isNotEmpty()) {
                if (browserFrameRow.intValue > 0) {
                    browserFrameRow.intValue = browserFrameRow.intValue - 1
                    browserCursor.intValue =
                        browserFirstIndex.intValue + browserFrameRow.intValue
                } else if (browserFirstIndex.intValue > 0) {
                    browserFirstIndex.intValue = browserFirstIndex.intValue - 1
                    browserCursor.intValue = browserFirstIndex.intValue
                }
            }
            true
        }
        Key.DirectionDown -> {
            if (event.type == KeyEventType.KeyDown && tvBrowserQueue.isNotEmpty()) {
                // Move within the visible frame first, then scroll the frame itself.
                val maxIndex = (tvBrowserQueue.size - 1).coerceAtLeast(0)
                // Row moves come before scrolling. With 3 rows and 4 entries, down from first
                // index 0, row 2 raises the first index to 1 and the cursor to 3. After that, 1 +
                // 3 is not below 4, so further presses do nothing.
                if (
                    browserFrameRow.intValue < browserVisibleRows - 1 &&
                    browserFirstIndex.intValue + browserFrameRow.intValue < maxIndex
                ) {
                    browserFrameRow.intValue = browserFrameRow.intValue + 1
                    browserCursor.intValue =
                        browserFirstIndex.intValue + browserFrameRow.intValue
                } else if (browserFirstIndex.intValue + browserVisibleRows < tvBrowserQueue.size) {
                    browserFirstIndex.intValue = browserFirstIndex.intValue + 1
                    browserCursor.intValue =
                        browserFirstIndex.intValue + browserFrameRow.intValue
                }
            }
            true
        }
        Key.DirectionLeft,
        Key.DirectionRight -> {
            true
        }
        Key.DirectionCenter,
        Key.Enter -> {
            // There is no repeat-count or empty-queue test. Each key-down, auto-repeats included,
            // acts, and getOrNull skips the action when the cursor has no entry.
            if (event.type == KeyEventType.KeyDown) {
                tvBrowserQueue.getOrNull(browserCursor.intValue)?.let { selectedChannel ->
                    val isCurrentChannel =
                        selectedChannel.streamUrl == item.streamUrl &&
                            selectedChannel.title == item.title
                    // The branch follows the category of the item now playing, not of the
                    // highlighted entry.
                    if (item.category == PlaylistCategory.LIVE) {
                        // Matching streamUrl and title means this live channel is already playing,
                        // so the browser is only closed.
                        if (isCurrentChannel) {
                            closeLiveChannelBrowser(
                                controlScope = controlScope,
                                showChannelBrowser = showChannelBrowser,
                                controlsVisible = controlsVisible,
                                headerVisible = headerVisible,
                                playerFocusRequester = playerFocusRequester,
                            )
                        } else {
                            // Switching hides the controls, header and all three menus, and sets
                            // the switch flag before onSelectItem receives the new entry.
                            switchedLiveChannel.value = true
                            controlsVisible.value = false
                            headerVisible.value = false
                            showSubtitleMenu.value = false
                            showSettings.value = false
                            showSpeedMenu.value = false
                            onSelectItem(selectedChannel)
                        }
                    } else {
                        // Non-live selection hands the screen's state, controlInteractionToken and
                        // isTelevisionPlayer to switchPlayerItem. The lambda captures
                        // selectedChannel, so its callback selects the highlighted entry.
                        switchPlayerItem(
                            item = item,
                            controlScope = controlScope,
                            showChannelBrowser = showChannelBrowser,
                            showSubtitleMenu = showSubtitleMenu,
                            showSettings = showSettings,
                            showSpeedMenu = showSpeedMenu,
                            switchedLiveChannel = switchedLiveChannel,
                            controlsVisible = controlsVisible,
                            headerVisible = headerVisible,
                            controlInteractionToken = controlInteractionToken,
                            isTelevisionPlayer = isTelevisionPlayer,
                            context = context,
                            onSelectItem = {
                                onSelectItem(selectedChannel)
                            },
                        )
                    }
                }
            }
            // Confirm is consumed even on key-up or with an out-of-range cursor.
            true
        }
        else -> false
    }
}
