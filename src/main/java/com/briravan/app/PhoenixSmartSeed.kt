/*
 * Pairs a signature string with a list of playlist items.
 */
package com.briravan.app

internal data class PhoenixSmartSeed(
    val signature: String,
    val items: List<PlaylistItem>
)
