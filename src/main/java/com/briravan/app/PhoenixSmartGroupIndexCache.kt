/*
 * Holds a source signature together with a list of category stub items.
 */
package com.briravan.app

internal data class PhoenixSmartGroupIndexCache(
    val sourceSignature: String,
    val categoryStubs: List<PlaylistItem>,
)
