/*
 * Adds a category to the set of loaded categories stored for a playlist.
 */
package com.briravan.app

import android.content.Context

internal fun markPhoenixCustomerLoadedCategory(context: Context, playlistName: String, category: PlaylistCategory) {
    val key = "loaded_categories_$playlistName"
    val prefs = phoenixPreferences(context)
    // Builds a new set instead of changing the stored one, and a repeated category leaves it
    // unchanged.
    prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet()).orEmpty() + category.name).apply()
}
