/*
 * Reads the saved playlist sources back from a JSON array in preferences.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONArray

internal fun loadPhoenixSavedPlaylistSources(context: Context): List<SavedPlaylistSource> {
    // Missing or malformed JSON gives an empty list, and missing fields read as empty strings or
    // 0.
    val array = runCatching { JSONArray(phoenixPreferences(context).getString("playlist_sources", "[]")) }
        .getOrDefault(JSONArray())
    return (0 until array.length()).map { index ->
        val entry = array.getJSONObject(index)
        SavedPlaylistSource(
            entry.optString("name"), entry.optInt("mode"), entry.optString("playlist_url"),
            entry.optString("server"), entry.optString("username"), entry.optString("password")
        )
    }
}
