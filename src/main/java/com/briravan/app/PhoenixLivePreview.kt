/*
 * Binds one remembered PlayerView to a player for the previewed stream. When the view already
 * plays this URL on a player the handoff owns, that player is reused; otherwise a new ExoPlayer is
 * built, limited for TV, started and registered before it is attached.
 */
package com.briravan.app

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * The live column's preview: a small player for the previewed channel, owned by
 * PhoenixLivePlayerHandoff so that fullscreen takes it over and gives it back without reloading.
 */
@Composable
internal fun PhoenixLivePreview(item: PlaylistItem, isTelevision: Boolean) {
    val context = LocalContext.current
    // Remembered so the same view survives recomposition and channel changes; only its player is
    // swapped.
    val view = remember { PlayerView(context) }
    // Keyed on the URL, so this re-runs only when the previewed channel changes.
    LaunchedEffect(item.streamUrl) {
        PhoenixLivePlayerHandoff.registerPreviewView(item.streamUrl, view)
        // This check skips the rebuild when fullscreen has handed the same player back, so the
        // preview keeps playing without reloading.
        if (view.player?.currentMediaItem?.uri == item.streamUrl && PhoenixLivePlayerHandoff.owns(
            item.streamUrl, view.player!!
        )) return@LaunchedEffect
        val player = ExoPlayer.Builder(context).build()
        player.setMediaItem(MediaItem.fromUri(item.streamUrl))
        applyPhoenixPreviewVideoLimit(player, isTelevision)
        player.prepare()
        player.playWhenReady = true
        PhoenixLivePlayerHandoff.register(item.streamUrl, player)
        view.player = player
    }
    Text("Preview: ${item.title}", Modifier.padding(4.dp), color = PhoenixConfirmGreen)
}
