/*
 * Reads the stored playlist names, one per line, skipping blank lines.
 */
package com.briravan.app

import android.content.Context

internal fun loadPhoenixPlaylistNamesCache(context: Context): List<String> =
    phoenixPreferences(context).getString("playlist_names", "").orEmpty().lines().filter { it.isNotBlank() }
