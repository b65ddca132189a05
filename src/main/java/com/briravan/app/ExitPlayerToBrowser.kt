/*
 * Decides whether the current player is handed back when the player screen goes away, then
 * navigates back.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Leaves the player for the browser. A live channel that was not switched goes back to its
 * preview without reloading; any other player is released when the player leaves.
 */
internal fun exitPlayerToBrowser(
    item: PlaylistItem,
    latestPlayerRef: AtomicReference<ExoPlayer?>,
    handPlayerBackOnDispose: AtomicBoolean,
    isTelevisionPlayer: Boolean,
    onBack: () -> Unit,
    playerState: MutableState<ExoPlayer?>,
    switchedLiveChannel: MutableState<Boolean>
) {
    // True only for a live item whose channel was not switched while a player still exists.
    handPlayerBackOnDispose.set(
        item.category == PlaylistCategory.LIVE && !switchedLiveChannel.value && latestPlayerRef.get() != null
    )
    // Called after the flag is set, so the flag already holds the decision when navigation
    // happens.
    onBack()
}
