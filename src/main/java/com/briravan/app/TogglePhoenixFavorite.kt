/*
 * Flips an item's favourite state in the shared in-memory set and saves it.
 */
package com.briravan.app

import android.content.Context

/**
 * Adds or removes the item from the favourites and keeps them.
 */
internal fun togglePhoenixFavorite(context: Context, item: PlaylistItem) {
    val prefs = phoenixPreferences(context)
    // The set is loaded from preferences only once; later toggles rely on the memory copy.
    if (!PhoenixFavoritesMemory.loaded) {
        PhoenixFavoritesMemory.values = prefs.getStringSet("favorites", emptySet()).orEmpty()
        PhoenixFavoritesMemory.loaded = true
    }
    val key = phoenixMediaKey(item)
    // Minus and plus build new sets, so a saved set is not changed in place here.
    PhoenixFavoritesMemory.values =
        if (key in PhoenixFavoritesMemory.values) PhoenixFavoritesMemory.values - key
            else PhoenixFavoritesMemory.values + key
    prefs.edit().putStringSet("favorites", PhoenixFavoritesMemory.values).apply()
}
