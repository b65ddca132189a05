// Stand-in for Media3's track selection parameters: only the largest video size a player picks.
package androidx.media3.common

class TrackSelectionParameters(val maxVideoWidth: Int = Int.MAX_VALUE, val maxVideoHeight: Int = Int.MAX_VALUE) {
    fun buildUpon() = Builder(maxVideoWidth, maxVideoHeight)

    class Builder(private var width: Int, private var height: Int) {
        fun setMaxVideoSize(
            maxVideoWidth: Int,
            maxVideoHeight: Int
        ) = apply { width = maxVideoWidth; height = maxVideoHeight }
        fun build() = TrackSelectionParameters(width, height)
    }
}
