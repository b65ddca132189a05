/*
 * Seeks the held player by one remote step, updates the held position and a short label such as
 * +10s, and brings the controls back through showPlayerControls.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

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
    // A duration of zero or less, as when it is unknown, leaves no upper bound; at 5 s, a step of
    // -10 s lands on 0.
    val target = (player.currentPosition + deltaMs).coerceIn(0L, player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE)
    player.seekTo(target)
    positionMs.longValue = target
    // Counts whole seconds, truncated, so -1500 ms reads -1s and 10000 ms reads +10s.
    val feedback = (if (deltaMs < 0) "-" else "+") + "${abs(deltaMs) / 1000}s"
    seekFeedback.value = feedback
    showPlayerControls(
        isTelevisionPlayer, controlScope, controlsVisible, headerVisible, controlInteractionToken, showChannelBrowser,
        controlsRowFocused, headerFocused, seekBarFocused, primaryControlFocusRequester
    )
    // After 1.2 s the label is cleared only if it still holds this text, so a later seek with
    // different text keeps its own label.
    controlScope.launch {
        delay(1_200)
        if (seekFeedback.value == feedback) seekFeedback.value = null
    }
}
