/*
 * Hides the live channel browser together with the player's controls and header, then returns
 * focus to the player.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun closeLiveChannelBrowser(
    controlScope: CoroutineScope,
    showChannelBrowser: MutableState<Boolean>,
    controlsVisible: MutableState<Boolean>,
    headerVisible: MutableState<Boolean>,
    playerFocusRequester: FocusRequester
) {
    showChannelBrowser.value = false
    controlsVisible.value = false
    headerVisible.value = false
    // launch returns at once, so focus moves back to the player only after this function has
    // returned.
    controlScope.launch { requestControllerFocus(playerFocusRequester) }
}
