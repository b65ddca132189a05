// Stand-in for Media3's MediaItem, which Maven Central does not serve: the URI a player plays.
package androidx.media3.common

class MediaItem private constructor(val uri: String) {
    companion object {
        fun fromUri(uri: String): MediaItem = MediaItem(uri)
    }
}
