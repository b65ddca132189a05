package com.briravan.app

/**
 * Sources stored with their deviceId and save time in milliseconds.
 */
internal data class PhoenixPlaylistSourceCache(
    val deviceId: String,
    val savedAtMs: Long,
    val sources: List<PhoenixPlaylistSource>
)

/**
 * The sources that the backend last returned, kept for the catalog loaders until a refresh.
 */
internal var PHOENIX_PLAYLIST_SOURCE_CACHE: PhoenixPlaylistSourceCache? = null
