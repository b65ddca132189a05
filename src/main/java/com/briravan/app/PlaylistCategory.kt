package com.briravan.app

/**
 * Reordering constants changes their ordinals and compareTo order.
 */
private enum class PlaylistCategory {
    LIVE,
    MOVIES,
    SERIES
}
