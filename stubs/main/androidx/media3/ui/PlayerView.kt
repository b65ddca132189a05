// Stand-in for Media3's PlayerView, which Maven Central does not serve: a view that holds the
// player whose video it would show. It draws nothing.
package androidx.media3.ui

import android.content.Context
import android.view.View
import androidx.media3.exoplayer.ExoPlayer

class PlayerView(context: Context) : View(context) {
    var player: ExoPlayer? = null

    companion object {
        /** Moves the player's output from one view to the other without preparing it again. */
        fun switchTargetView(player: ExoPlayer, oldPlayerView: PlayerView?, newPlayerView: PlayerView?) {
            if (oldPlayerView === newPlayerView) return
            newPlayerView?.player = player
            if (oldPlayerView?.player === player) oldPlayerView.player = null
        }
    }
}
