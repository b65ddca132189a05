/*
 * Keeps one preview ExoPlayer alive and moves its video between a preview PlayerView and a
 * fullscreen PlayerView, so the stream is not rebuilt. All private fields are guarded by one lock,
 * and ownershipVersion is bumped on each ownership change so a delayed release can detect that it
 * is stale. The expected order is: register the preview player, take it for fullscreen, attach it
 * with registerFullscreenView, then hand it back with returnToPreview. returnedUrl, fullscreenUrl
 * and returnRevision are Compose state, so screens reading them recompose on these transitions.
 */
package com.briravan.app

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Keeps a small live-player ownership contract across fullscreen navigation.
 *
 * Rules:
 * - only one preview player instance is owned at a time;
 * - handoff attaches/detaches the PlayerView instead of reloading the stream.
 */
internal object PhoenixLivePlayerHandoff {
    private val lock = Any()
    private var previewPlayer: ExoPlayer? = null
    private var streamUrl: String = ""
    private var previewViewUrl: String = ""
    private var fullscreenViewUrl: String = ""
    private var previewViewRef: WeakReference<PlayerView>? = null
    private var fullscreenViewRef: WeakReference<PlayerView>? = null
    /**
     * Incremented by register, take, returnToPreview, clearFullscreenOwnership and
     * releaseCurrentNow; releaseLater compares against it to skip a release made obsolete
     * meanwhile.
     */
    private var ownershipVersion: Long = 0L

    var returnedUrl by mutableStateOf("")
        private set

    var fullscreenUrl by mutableStateOf("")
        private set

    /**
     * Bumped on every return, so observers react even when the same URL comes back twice in a row.
     */
    var returnRevision by mutableIntStateOf(0)
        private set

    fun registerPreviewView(url: String, view: PlayerView) {
        synchronized(lock) {
            previewViewUrl = url
            previewViewRef = WeakReference(view)
        }
    }

    /**
     * When the preview view is still reachable and is a different view, switchTargetView moves the
     * surface from it; if it was collected or is the same view, the player is attached directly.
     */
    fun registerFullscreenView(url: String, player: ExoPlayer, view: PlayerView) {
        val preview = synchronized(lock) {
            fullscreenViewUrl = url
            fullscreenViewRef = WeakReference(view)
            previewViewRef?.get()
        }
        // Already attached to this view, so switching again is skipped.
        if (view.player === player) return
        if (preview != null && preview !== view) {
            runCatching { PlayerView.switchTargetView(player, preview, view) }
        } else {
            view.player = player
        }
    }

    private fun switchVideoBackToPreview(url: String, player: ExoPlayer, isTelevision: Boolean) {
        val (preview, fullscreen) = synchronized(lock) {
            previewViewUrl = url
            fullscreenViewUrl = ""
            previewViewRef?.get() to fullscreenViewRef?.get()
        }
        if (preview != null && fullscreen != null && preview !== fullscreen) {
            // A failed surface switch falls back to attaching the player straight to the preview
            // view.
            val switched = runCatching { PlayerView.switchTargetView(player, fullscreen, preview) }.isSuccess
            if (!switched) {
                runCatching { preview.player = player }
            }
        } else {
            runCatching { preview?.player = player }
        }
        applyPhoenixPreviewVideoLimit(player, isTelevision)
        player.playWhenReady = true
        runCatching { player.play() }
    }

    /**
     * Re-registering the same player keeps it alive; any other previous owner is released first.
     */
    fun register(url: String, player: ExoPlayer) {
        synchronized(lock) {
            if (previewPlayer !== player) {
                runCatching { previewPlayer?.release() }
            }
            ownershipVersion += 1L
            streamUrl = url
            previewPlayer = player
        }
    }

    /**
     * Moves [player] back to the preview surface for [url] and makes it the preview owner,
     * releasing any other player that owned that slot.
     */
    fun returnToPreview(url: String, player: ExoPlayer, isTelevision: Boolean) {
        // The view switch runs before the lock is taken, so surface work happens outside the
        // critical section.
        switchVideoBackToPreview(url, player, isTelevision)
        synchronized(lock) {
            if (previewPlayer !== player) {
                runCatching { previewPlayer?.release() }
            }
            ownershipVersion += 1L
            streamUrl = url
            previewViewUrl = url
            fullscreenViewUrl = ""
            previewPlayer = player
            fullscreenUrl = ""
            fullscreenViewRef = null
            fullscreenViewUrl = ""
            returnedUrl = url
            returnRevision++
        }
    }

    fun owns(url: String, player: ExoPlayer): Boolean = synchronized(lock) {
        streamUrl == url && previewPlayer === player
    }

    /**
     * Hands the player out and clears ownership, so later releaseLater or releaseCurrentNow calls
     * leave it alone; a URL mismatch returns null and changes nothing.
     */
    fun take(url: String): ExoPlayer? = synchronized(lock) {
        if (streamUrl != url) return null
        ownershipVersion += 1L
        val player = previewPlayer
        previewPlayer = null
        streamUrl = ""
        // Fullscreen state is recorded only when a player was actually handed over.
        fullscreenUrl = if (player != null) url else ""
        player
    }

    fun clearFullscreenOwnership() = synchronized(lock) {
        // Bumping the version also cancels any pending releaseLater.
        ownershipVersion += 1L
        fullscreenUrl = ""
    }

    fun releaseCurrentNow() {
        synchronized(lock) {
            ownershipVersion += 1L
            val player = previewPlayer
            previewPlayer = null
            streamUrl = ""
            fullscreenUrl = ""
            returnedUrl = ""
            previewViewUrl = ""
            fullscreenViewUrl = ""
            previewViewRef = null
            fullscreenViewRef = null
            runCatching {
                player?.stop()
                player?.clearVideoSurface()
                player?.release()
            }
        }
    }

    /**
     * Only the current owner is scheduled; for example, called at version 5, a take during the
     * 1400 ms delay raises it to 6 and the release is skipped.
     */
    fun releaseLater(player: ExoPlayer) {
        val releaseVersion = synchronized(lock) {
            // This return exits releaseLater itself, because synchronized is inline.
            if (previewPlayer !== player) return
            ownershipVersion
        }
        Handler(Looper.getMainLooper()).postDelayed({
            synchronized(lock) {
                if (ownershipVersion == releaseVersion && previewPlayer === player) {
                    ownershipVersion += 1L
                    previewPlayer = null
                    streamUrl = ""
                    runCatching { player.release() }
                }
            }
        }, 1400L)
    }
}
