// Stand-in for Media3's ExoPlayer, which Maven Central does not serve. A video decoder is a device:
// this player keeps the media item, play and pause, the position (running while it plays) and a
// duration, and draws nothing. Preparing asks the stream's server for its size; a stream that
// gives one lasts a millisecond per byte, and a live stream (under /live/) has no duration.
package androidx.media3.exoplayer

import android.content.Context
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.TrackSelectionParameters
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class ExoPlayer private constructor() {
    class Builder(context: Context) {
        /**
         * Ignores the context, which the library's builder needs for its renderers.
         */
        fun build(): ExoPlayer = ExoPlayer()
    }

    var currentMediaItem: MediaItem? = null
        private set
    var trackSelectionParameters = TrackSelectionParameters()
    var playWhenReady = false
        set(value) {
            if (value && !field) {
                startedAt = SystemClock.elapsedRealtime()
            } else if (!value && field) {
                basePosition = currentPosition
            }
            field = value
        }
    @Volatile
    var duration: Long = C.TIME_UNSET
        private set
    var released = false
        private set
    private var prepared = false
    private var basePosition = 0L
    private var startedAt = 0L

    /**
     * True as soon as prepare runs, unlike the library, which reports playing only once the player
     * is ready.
     */
    val isPlaying: Boolean get() = playWhenReady && prepared && !released

    val currentPosition: Long
        get() {
            val running = if (isPlaying) SystemClock.elapsedRealtime() - startedAt else 0L
            val position = basePosition + running
            return if (duration > 0) position.coerceAtMost(duration) else position
        }

    fun setMediaItem(item: MediaItem) {
        currentMediaItem = item
        basePosition = 0L
        startedAt = SystemClock.elapsedRealtime()
        duration = C.TIME_UNSET
        prepared = false
    }

    fun prepare() {
        val uri = currentMediaItem?.uri ?: return
        prepared = true
        if ("/live/" in uri) return
        // A downloaded file lasts as long as the stream it came from.
        if (uri.startsWith("/")) {
            duration = File(uri).length().takeIf { it > 0 } ?: C.TIME_UNSET
            return
        }
        thread(name = "ExoPlayerStandIn") {
            runCatching {
                val connection = URL(uri).openConnection() as HttpURLConnection
                connection.setRequestProperty("Range", "bytes=0-0")
                val total = connection.getHeaderField("Content-Range")?.substringAfter('/')?.toLongOrNull()
                    ?: connection.contentLengthLong
                connection.disconnect()
                if (total > 0) duration = total
            }
        }
    }

    fun play() { playWhenReady = true }

    fun pause() { playWhenReady = false }

    fun seekTo(positionMs: Long) {
        basePosition = positionMs.coerceAtLeast(0L)
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        playWhenReady = false
        prepared = false
    }

    /**
     * Does nothing, unlike the library's, which detaches the video output.
     */
    fun clearVideoSurface() = Unit

    fun release() {
        stop()
        released = true
    }
}
