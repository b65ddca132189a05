/*
 * Pairs a playlist item with a Long rank and an Int position; data class equality compares all
 * three.
 */
package com.briravan.app

internal data class PhoenixRecentCandidate(
    val rank: Long,
    val position: Int,
    val item: PlaylistItem
)
