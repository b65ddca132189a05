/*
 * Resets the player overlays before a new entry starts. Every menu and the browser close, the
 * controls and header hide at once, and onSelectItem runs last, after all state is cleared.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Closes the browser and the menus, then plays the chosen entry.
 */
internal fun switchPlayerItem(
    item: PlaylistItem,
    controlScope: CoroutineScope,
    showChannelBrowser: MutableState<Boolean>,
    showSubtitleMenu: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    showSpeedMenu: MutableState<Boolean>,
    switchedLiveChannel: MutableState<Boolean>,
    controlsVisible: MutableState<Boolean>,
    headerVisible: MutableState<Boolean>,
    controlInteractionToken: MutableIntState,
    isTelevisionPlayer: Boolean,
    context: Context,
    onSelectItem: () -> Unit
) {
    showChannelBrowser.value = false
    showSubtitleMenu.value = false
    showSettings.value = false
    showSpeedMenu.value = false
    // True only for live entries; every other category resets it to false.
    switchedLiveChannel.value = item.category == PlaylistCategory.LIVE
    controlsVisible.value = false
    headerVisible.value = false
    // Bumping the token makes any pending hide from showPlayerControls see a mismatch and do
    // nothing.
    controlInteractionToken.intValue++
    onSelectItem()
}
