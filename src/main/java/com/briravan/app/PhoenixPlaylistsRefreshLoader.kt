/*
 * Calls the shared playlist API directly, so any failure propagates to the caller.
 */
package com.briravan.app

import android.content.Context

internal class PhoenixPlaylistsRefreshLoader(private val context: Context) {
    suspend fun load(): Triple<List<String>, List<PlaylistItem>, String> = loadPhoenixPlaylistsFromApi(context)
}
