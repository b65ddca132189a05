package com.briravan.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The playlist whose caches are read and written; caches of other playlists are left alone.
 */
internal var PHOENIX_ACTIVE_CACHE_NAMESPACE: String = ""

/**
 * The sources that the backend last returned, kept for the catalog loaders until a refresh.
 */
internal var PHOENIX_PLAYLIST_SOURCE_CACHE: PhoenixPlaylistSourceCache? = null

internal fun saveWiActivePlaylistName(context: Context, name: String) {
    phoenixPreferences(context).edit().putString("active_playlist", name).apply()
}

internal fun loadWiActivePlaylistName(context: Context): String =
    phoenixPreferences(context).getString("active_playlist", "") ?: ""

internal fun setPhoenixActivePlaylistCacheNamespace(context: Context, playlistName: String) {
    PHOENIX_ACTIVE_CACHE_NAMESPACE = playlistName.trim().lowercase().replace(Regex("[^a-z0-9]+"), "_")
}

internal fun savePhoenixPlaylistNamesCache(context: Context, names: List<String>) {
    phoenixPreferences(context).edit().putString("playlist_names", names.joinToString("\n")).apply()
}

internal fun loadPhoenixPlaylistNamesCache(context: Context): List<String> =
    phoenixPreferences(context).getString("playlist_names", "").orEmpty().lines().filter { it.isNotBlank() }

internal fun savePhoenixPlaylistExpiry(context: Context, expiry: String) {
    phoenixPreferences(context).edit().putString("playlist_expiry", expiry).apply()
}

internal fun loadPhoenixPlaylistExpiry(context: Context): String =
    phoenixPreferences(context).getString("playlist_expiry", "") ?: ""

/**
 * The sections whose catalogs were downloaded for the given playlist.
 */
internal fun loadPhoenixCustomerLoadedCategories(context: Context, playlistName: String): Set<PlaylistCategory> =
    phoenixPreferences(context).getStringSet("loaded_categories_$playlistName", emptySet()).orEmpty()
        .mapNotNull { name -> PlaylistCategory.entries.firstOrNull { it.name == name } }
        .toSet()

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

internal fun loadPhoenixSavedPlaylistSources(context: Context): List<SavedPlaylistSource> {
    val array = runCatching { JSONArray(phoenixPreferences(context).getString("playlist_sources", "[]")) }.getOrDefault(JSONArray())
    return (0 until array.length()).map { index ->
        val entry = array.getJSONObject(index)
        SavedPlaylistSource(
            entry.optString("name"), entry.optInt("mode"), entry.optString("playlist_url"),
            entry.optString("server"), entry.optString("username"), entry.optString("password")
        )
    }
}
