/*
 * Turns channel-browser key events into cursor moves and channel selection by writing the shared
 * Compose state directly. The visible window starts at browserFirstIndex, browserFrameRow is the
 * highlighted row inside it, and browserCursor is reset to their sum after every move. Confirm
 * either closes the browser, when the highlighted entry is already playing, or hides the overlays
 * and hands the entry to onSelectItem.
 */
package com.briravan.app

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

internal class BrowserKeyHandler(
    private val tvBrowserQueue: List<PlaylistItem>,
    private val browserVisibleRows: Int,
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
    private val browserFrameRow: MutableIntState,
    private val browserFirstIndex: MutableIntState,
) {
    operator fun invoke(event: KeyEvent): Boolean {
        // Confirm is matched by the native Android key code as well as by the Compose Key, so
        // either mapping reaches this branch.
        if (
            (event.nativeKeyEvent as? AndroidKeyEvent)?.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
            (event.nativeKeyEvent as? AndroidKeyEvent)?.keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
            event.key == Key.DirectionCenter ||
            event.key == Key.Enter
        ) {
            // Only the first key-down acts. Key-ups and auto-repeats from a held button do
            // nothing, so holding it selects once.
            if (
                event.type == KeyEventType.KeyDown &&
                ((event.nativeKeyEvent as? AndroidKeyEvent)?.repeatCount ?: 0) == 0 &&
                tvBrowserQueue.isNotEmpty()
            ) {
                val selectedIndex = browserCursor.intValue
                // An out-of-range cursor yields no entry and nothing happens. An entry counts as
                // current only when both streamUrl and title match item.
                tvBrowserQueue.getOrNull(selectedIndex)?.let { selectedChannel ->
                    val isCurrentChannel =
                        selectedChannel.streamUrl == item.streamUrl &&
                            selectedChannel.title == item.title

                    if (isCurrentChannel) {
                        closeLiveChannelBrowser(
                            controlScope = controlScope,
                            showChannelBrowser = showChannelBrowser,
                            controlsVisible = controlsVisible,
                            headerVisible = headerVisible,
                            playerFocusRequester = playerFocusRequester,
                        )
                    } else {
                        // A different channel flags the switch and closes the controls, header and
                        // all three menus before onSelectItem runs.
                        switchedLiveChannel.value = true
                        controlsVisible.value = false
                        headerVisible.value = false
                        showSubtitleMenu.value = false
                        showSettings.value = false
                        showSpeedMenu.value = false
                        onSelectItem(selectedChannel)
                    }
                }
            }

            // Every confirm event is consumed, even when it did nothing.
            return true
        }

        // Other key-ups, and any key while the queue is empty, pass to other handlers.
        if (event.type != KeyEventType.KeyDown || tvBrowserQueue.isEmpty()) {
            return false
        }

        when (event.key) {
            Key.DirectionUp -> {
                // The highlight moves up inside the window first. At row 0 the window scrolls back
                // one entry instead, and at index 0 the key is consumed with no change.
                if (browserFrameRow.intValue > 0) {
                    browserFrameRow.intValue = browserFrameRow.intValue - 1
                    browserCursor.intValue =
                        browserFirstIndex.intValue + browserFrameRow.intValue
                } else if (browserFirstIndex.intValue > 0) {
                    browserFirstIndex.intValue = browserFirstIndex.intValue - 1
                    browserCursor.intValue = browserFirstIndex.intValue
                }
                return true
            }

            Key.DirectionDown -> {
                // Move within the visible frame first, then scroll the frame itself.
                val maxAllowedIndex = (tvBrowserQueue.size - 1).coerceAtLeast(0)
                // With 5 rows and 8 entries, rows 0 to 4 are walked first, then browserFirstIndex
                // rises and the cursor reaches 5, 6 and 7. At first index 3, 3 + 5 is not below 8,
                // so the cursor stays on the last entry. With fewer entries than rows, the second
                // test stops at the last entry.
                if (
                    browserFrameRow.intValue < browserVisibleRows - 1 &&
                    browserFirstIndex.intValue + browserFrameRow.intValue < maxAllowedIndex
                ) {
                    browserFrameRow.intValue = browserFrameRow.intValue + 1
                    browserCursor.intValue =
                        browserFirstIndex.intValue + browserFrameRow.intValue
                } else if (browserFirstIndex.intValue + browserVisibleRows < tvBrowserQueue.size) {
                    browserFirstIndex.intValue = browserFirstIndex.intValue + 1
                    browserCursor.intValue =
                        browserFirstIndex.intValue + browserFrameRow.intValue
                }
                return true
            }

            // Sideways keys are consumed without effect.
            Key.DirectionLeft,
            Key.DirectionRight -> {
                return true
            }

            else -> {
                return false
            }
        }
    }
}
