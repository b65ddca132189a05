package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// On TV, moves focus to the play button once this task's overlay is shown.
internal suspend fun focusPlayAfterOverlay(
    task: PhoenixDownloadTask,
    isTv: Boolean,
    overlayItemId: MutableState<String?>,
    playFocusRequester: FocusRequester
) {
    if (readOverlayItemId(overlayItemId) == task.id && isTv) {
        // Short wait so the overlay's button is attached before focusing it.
        delay(25L)
        // If the button is still not attached, requestFocus can throw; runCatching drops that and
        // focus stays put.
        runCatching { playFocusRequester.requestFocus() }
    }
}
