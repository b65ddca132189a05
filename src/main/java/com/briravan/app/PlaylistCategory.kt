/*
 * Names the three kinds of playlist content: live, movies and series.
 */
package com.briravan.app

enum class PlaylistCategory {
    LIVE,
    MOVIES,
    SERIES
}
