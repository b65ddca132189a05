package com.briravan.app

/**
 * Sources stored with their deviceId and save time in milliseconds.
 */
private data class PhoenixPlaylistSourceCache(
    val deviceId: String,
    val savedAtMs: Long,
    val sources: List<PhoenixPlaylistSource>
)
