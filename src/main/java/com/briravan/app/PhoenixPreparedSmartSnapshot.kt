/*
 * Carries four read-only playlist item lists, for sports, kids, documentary and anime, as one
 * value.
 */
package com.briravan.app

internal data class PhoenixPreparedSmartSnapshot(
    val sports: List<PlaylistItem>,
    val kids: List<PlaylistItem>,
    val documentary: List<PlaylistItem>,
    val anime: List<PlaylistItem>
)
