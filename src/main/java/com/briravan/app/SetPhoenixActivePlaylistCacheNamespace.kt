/*
 * Normalises the trimmed name into the shared cache namespace: " My List! " becomes "my_list_".
 */
package com.briravan.app

import android.content.Context

internal fun setPhoenixActivePlaylistCacheNamespace(context: Context, playlistName: String) {
    PHOENIX_ACTIVE_CACHE_NAMESPACE = playlistName.trim().lowercase().replace(Regex("[^a-z0-9]+"), "_")
}
