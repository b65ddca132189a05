/*
 * Replaces the stored playlist sources with a JSON array that holds each source's name, mode, URL,
 * server and login; an empty list stores [].
 */
package com.briravan.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

internal fun savePhoenixSavedPlaylistSources(context: Context, sources: List<SavedPlaylistSource>) {
    val array = JSONArray()
    sources.forEach { source ->
        array.put(
            JSONObject()
                .put("name", source.name).put("mode", source.mode).put("playlist_url", source.playlistUrl)
                .put("server", source.server).put("username", source.username).put("password", source.password)
        )
    }
    phoenixPreferences(context).edit().putString("playlist_sources", array.toString()).apply()
}
