package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

// The player's state reads and writes, for the handlers that are handed the state holders.
internal fun readShowResumeChoice(state: MutableState<Boolean>) = state.value
internal fun readShowChannelBrowser(state: MutableState<Boolean>) = state.value
internal fun readShowSubtitleMenu(state: MutableState<Boolean>) = state.value
internal fun readShowSettings(state: MutableState<Boolean>) = state.value
internal fun readShowSpeedMenu(state: MutableState<Boolean>) = state.value
internal fun readControlsVisible(state: MutableState<Boolean>) = state.value
internal fun readControlsRowFocused(state: MutableState<Boolean>) = state.value
internal fun readHeaderFocused(state: MutableState<Boolean>) = state.value
internal fun readSeekBarFocused(state: MutableState<Boolean>) = state.value
internal fun readPlayerRootFocused(state: MutableState<Boolean>) = state.value
internal fun readDurationMs(state: MutableLongState) = state.longValue
internal fun readControlInteractionToken(state: MutableIntState) = state.intValue
internal fun readPlayer(state: MutableState<ExoPlayer?>) = state.value
internal fun writeControlsVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
internal fun writeHeaderVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
internal fun writeControlInteractionToken(state: MutableIntState, token: Int) { state.intValue = token }

private const val CONTROLS_HIDE_MS = 5_000L

/**
 * Shows the controls and the header, and hides them again after five seconds without another
 * interaction, unless focus is on them or the channel browser is open.
 */
@Suppress("UNUSED_PARAMETER")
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

/**
 * Jumps by deltaMs within the known duration, says so for a moment, and shows the controls.
 */
internal fun seekFromRemote(
    controlScope: CoroutineScope,
    playerState: MutableState<ExoPlayer?>,
    isTelevisionPlayer: Boolean,
    controlsVisible: MutableState<Boolean>,
    headerVisible: MutableState<Boolean>,
    controlInteractionToken: MutableIntState,
    showChannelBrowser: MutableState<Boolean>,
    controlsRowFocused: MutableState<Boolean>,
    headerFocused: MutableState<Boolean>,
    seekBarFocused: MutableState<Boolean>,
    primaryControlFocusRequester: FocusRequester,
    positionMs: MutableLongState,
    seekFeedback: MutableState<String?>,
    deltaMs: Long
) {
    val player = playerState.value ?: return
    val target = (player.currentPosition + deltaMs).coerceIn(0L, player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE)
    player.seekTo(target)
    positionMs.longValue = target
    val feedback = (if (deltaMs < 0) "-" else "+") + "${kotlin.math.abs(deltaMs) / 1000}s"
    seekFeedback.value = feedback
    showPlayerControls(
        isTelevisionPlayer, controlScope, controlsVisible, headerVisible, controlInteractionToken, showChannelBrowser,
        controlsRowFocused, headerFocused, seekBarFocused, primaryControlFocusRequester
    )
    controlScope.launch {
        delay(1_200)
        if (seekFeedback.value == feedback) seekFeedback.value = null
    }
}

/**
 * Leaves the player for the browser. A live channel that was not switched goes back to its
 * preview without reloading; any other player is released when the player leaves.
 */
@Suppress("UNUSED_PARAMETER")
internal fun exitPlayerToBrowser(
    item: PlaylistItem,
    latestPlayerRef: AtomicReference<ExoPlayer?>,
    handPlayerBackOnDispose: AtomicBoolean,
    isTelevisionPlayer: Boolean,
    onBack: () -> Unit,
    playerState: MutableState<ExoPlayer?>,
    switchedLiveChannel: MutableState<Boolean>
) {
    handPlayerBackOnDispose.set(item.category == PlaylistCategory.LIVE && !switchedLiveChannel.value && latestPlayerRef.get() != null)
    onBack()
}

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
    if (item.category != PlaylistCategory.LIVE) return
    controlsVisible.value = false
    headerVisible.value = false
    showChannelBrowser.value = true
    channelBrowserSession.intValue++
    controlInteractionToken.intValue++
}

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
    controlScope.launch { requestControllerFocus(playerFocusRequester) }
}

/**
 * Closes the browser and the menus, then plays the chosen entry.
 */
@Suppress("UNUSED_PARAMETER")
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
    switchedLiveChannel.value = item.category == PlaylistCategory.LIVE
    controlsVisible.value = false
    headerVisible.value = false
    controlInteractionToken.intValue++
    onSelectItem()
}

/**
 * A preview plays small: 720p at most on a TV, 480p on a phone.
 */
internal fun applyPhoenixPreviewVideoLimit(player: ExoPlayer, isTelevision: Boolean) {
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
        .setMaxVideoSize(if (isTelevision) 1280 else 854, if (isTelevision) 720 else 480)
        .build()
}
