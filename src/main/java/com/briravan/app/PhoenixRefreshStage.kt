/*
 * Lists refresh stages in a fixed declaration order, from LIVE through ANIME, ending with DONE.
 */
package com.briravan.app

internal enum class PhoenixRefreshStage {
    LIVE,
    MOVIES,
    SERIES,
    SPORTS,
    KIDS,
    ANIME,
    DONE
}
