/*
 * Immutable record of a playlist item with media key, watch time, episode title.
 */
package com.briravan.app

internal data class PhoenixLastWatchEntry(
    val item: PlaylistItem,
    val mediaKey: String,
    val watchedAtMs: Long,
    val episodeTitle: String
)
