/*
 * Caps the video size that a preview player's track selection may pick.
 */
package com.briravan.app

import androidx.media3.exoplayer.ExoPlayer

/**
 * A preview plays small: 720p at most on a TV, 480p on a phone.
 */
internal fun applyPhoenixPreviewVideoLimit(player: ExoPlayer, isTelevision: Boolean) {
    // buildUpon starts from the current parameters, so other track choices stay as they are:
    // 1280x720 on a TV, 854x480 elsewhere.
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
        .setMaxVideoSize(if (isTelevision) 1280 else 854, if (isTelevision) 720 else 480)
        .build()
}
