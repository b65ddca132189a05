package com.briravan.app

/**
 * Pairs section items with the signature of their source.
 */
internal data class PhoenixSmartSectionCache(
    val sourceSignature: String,
    val items: List<PlaylistItem>
)
