package com.briravan.app

/**
 * Prefix strings kept separately for live and movie playback.
 */
private data class PhoenixPlaybackBase(
    val livePrefix: String,
    val moviePrefix: String
)
