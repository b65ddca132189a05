/*
 * Wraps the shared playlist API call so that any thrown failure returns null instead.
 */
package com.briravan.app

import android.content.Context

internal class PhoenixPlaylistsLoader(private val context: Context) {
    suspend fun load(): Triple<List<String>, List<PlaylistItem>, String>? = runCatching {
        loadPhoenixPlaylistsFromApi(context)
    }.getOrNull()
}
