package com.briravan.app

import android.content.Context

/**
 * The sections whose catalogs were downloaded for the given playlist.
 */
internal fun loadPhoenixCustomerLoadedCategories(context: Context, playlistName: String): Set<PlaylistCategory> =
    phoenixPreferences(context).getStringSet("loaded_categories_$playlistName", emptySet()).orEmpty()
        .mapNotNull { name -> PlaylistCategory.entries.firstOrNull { it.name == name } }
        .toSet()
