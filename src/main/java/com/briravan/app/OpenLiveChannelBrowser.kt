/*
 * For live items, hides the player controls and header and shows the channel browser.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Opens the channel browser over a live channel, with the controls hidden.
 */
internal fun openLiveChannelBrowser(
    item: PlaylistItem,
    controlsVisible: MutableState<Boolean>,
    headerVisible: MutableState<Boolean>,
    showChannelBrowser: MutableState<Boolean>,
    channelBrowserSession: MutableIntState,
    controlInteractionToken: MutableIntState
) {
    // A non-live item changes no state.
    if (item.category != PlaylistCategory.LIVE) return
    controlsVisible.value = false
    headerVisible.value = false
    showChannelBrowser.value = true
    // Both counters move on every call, so each opening gives them new values, even when the
    // browser is already shown.
    channelBrowserSession.intValue++
    controlInteractionToken.intValue++
}
