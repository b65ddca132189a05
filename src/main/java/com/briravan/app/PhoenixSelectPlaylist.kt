/*
 * Switches the app state and the stored preferences to the named playlist, setting the cache
 * namespace before its categories are read.
 */
package com.briravan.app

import android.content.Context

/**
 * Makes the named playlist the active one; the old one's items and categories are dropped.
 */
internal fun phoenixSelectPlaylist(context: Context, state: PhoenixAppState, name: String) {
    state.activePlaylistName.value = name
    saveWiActivePlaylistName(context, name)
    setPhoenixActivePlaylistCacheNamespace(context, name)
    state.playlistItems.value = emptyList()
    state.cachedCategories.value = loadPhoenixCustomerLoadedCategories(context, name)
    // The expiry is looked up by name in the source cache; with no match the previous expiry is
    // kept and saved again.
    state.playlistExpiry.value = PHOENIX_PLAYLIST_SOURCE_CACHE?.sources?.firstOrNull { it.name == name }?.expiryDate
        ?: state.playlistExpiry.value
    savePhoenixPlaylistExpiry(context, state.playlistExpiry.value)
}
