/*
 * A thread-safe picture-in-picture allowed flag, plus the active fullscreen player that runs
 * outside PiP and can be shut down from any caller.
 */
package com.briravan.app

import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal object PhoenixPipState {
    val allowed = AtomicBoolean(false)
    val nonPipFullscreenPlayer = AtomicReference<ExoPlayer?>(null)

    fun stopNonPipFullscreenNow() {
        // getAndSet hands the player to only one caller, so concurrent calls release it at most
        // once.
        val active = nonPipFullscreenPlayer.getAndSet(null)
        runCatching {
            active?.stop()
            active?.clearVideoSurface()
            active?.release()
        }
    }
}
