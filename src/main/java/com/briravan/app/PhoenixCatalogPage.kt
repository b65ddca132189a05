/*
 * Immutable data class pairing a downloaded-byte count with a list of playlist items.
 */
package com.briravan.app

internal data class PhoenixCatalogPage(
    val downloadedBytes: Long,
    val items: List<PlaylistItem>
)
