package com.briravan.app

/**
 * The playlist whose caches are read and written; caches of other playlists are left alone.
 */
internal var PHOENIX_ACTIVE_CACHE_NAMESPACE: String = ""
