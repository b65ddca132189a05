/*
 * Each call shows the controls and header and launches one delayed check on controlScope. The
 * check hides both only if controlInteractionToken still equals the value this call wrote, the
 * channel browser is closed, and none of the row, header or seek bar has focus. Repeated
 * interactions therefore keep extending the visible time, and a hide skipped for focus is not
 * retried by that check.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val CONTROLS_HIDE_MS = 5_000L

/**
 * Shows the controls and the header, and hides them again after five seconds without another
 * interaction, unless focus is on them or the channel browser is open.
 */
internal fun showPlayerControls(
    isTelevisionPlayer: Boolean,
    controlScope: CoroutineScope,
    controlsVisible: MutableState<Boolean>,
    headerVisible: MutableState<Boolean>,
    controlInteractionToken: MutableIntState,
    showChannelBrowser: MutableState<Boolean>,
    controlsRowFocused: MutableState<Boolean>,
    headerFocused: MutableState<Boolean>,
    seekBarFocused: MutableState<Boolean>,
    primaryControlFocusRequester: FocusRequester
) {
    controlsVisible.value = true
    headerVisible.value = true
    // Example: calls at 0 s and 3 s take tokens 6 and 7; at 5 s the first check sees 7 and skips,
    // and at 8 s the second one hides.
    val token = controlInteractionToken.intValue + 1
    controlInteractionToken.intValue = token
    controlScope.launch {
        delay(CONTROLS_HIDE_MS)
        val focusedOnControls = controlsRowFocused.value || headerFocused.value || seekBarFocused.value
        if (controlInteractionToken.intValue == token && !showChannelBrowser.value && !focusedOnControls) {
            controlsVisible.value = false
            headerVisible.value = false
        }
    }
}
