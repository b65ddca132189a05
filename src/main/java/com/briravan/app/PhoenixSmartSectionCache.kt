package com.briravan.app

import java.util.concurrent.ConcurrentHashMap

/**
 * Pairs section items with the signature of their source.
 */
internal data class PhoenixSmartSectionCache(
    val sourceSignature: String,
    val items: List<PlaylistItem>
)

/**
 * The smart sections built in this run, by key, with the signature of the caches they came from.
 */
internal val PHOENIX_SMART_SECTION_CACHE = ConcurrentHashMap<String, PhoenixSmartSectionCache>()
