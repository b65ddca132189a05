package com.briravan.app

/**
 * Sources stored with their deviceId and save time in milliseconds.
 */
internal data class PhoenixPlaylistSourceCache(
    val deviceId: String,
    val savedAtMs: Long,
    val sources: List<PhoenixPlaylistSource>
)
