/*
 * Fetches this device's playlists from the backend and caches them in memory with a timestamp. It
 * also saves them as sources, with the account fields split out of each URL.
 */
package com.briravan.app

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * The device's playlists from the backend: their names, no items (those come with the catalog
 * download), and the active playlist's expiry. The sources are kept for the catalog loaders.
 */
internal suspend fun loadPhoenixPlaylistsFromApi(
    context: Context
): Triple<List<String>, List<PlaylistItem>, String> = withContext(Dispatchers.IO) {
    val deviceId = getPhoenixDeviceId(context)
    // Throws when the backend refuses or cannot be reached, and nothing is cached then.
    val json = phoenixBackendRequest(context, "/api/playlists?device_id=" + URLEncoder.encode(deviceId, "UTF-8"))
    val array = json.optJSONArray("playlists")
    // A missing playlists array means no sources, because the range is then empty and the !! below
    // is never reached. Entries with blank names are dropped.
    val sources = (0 until (array?.length() ?: 0)).map { index ->
        val entry = array!!.getJSONObject(index)
        PhoenixPlaylistSource(entry.optString("name"), entry.optString("url"), entry.optString("expiry"))
    }.filter { it.name.isNotBlank() }
    PHOENIX_PLAYLIST_SOURCE_CACHE = PhoenixPlaylistSourceCache(deviceId, System.currentTimeMillis(), sources)
    savePhoenixSavedPlaylistSources(context, sources.map { source ->
        // An Xtream playlist URL carries the server and the account in its query.
        val uri = Uri.parse(source.url)
        val server = if (uri.scheme != null && uri.authority != null) "${uri.scheme}://${uri.authority}" else ""
        val username = uri.getQueryParameter("username").orEmpty()
        val password = uri.getQueryParameter("password").orEmpty()
        // The mode is 1 when the URL carries a username query parameter, else 0.
        SavedPlaylistSource(source.name, if (username.isNotBlank()) 1 else 0, source.url, server, username, password)
    })
    val active = loadWiActivePlaylistName(context)
    // Takes the expiry of the active playlist, matched by name ignoring case, else of the first
    // playlist, else an empty string.
    val expiry = (sources.firstOrNull { it.name.equals(active, ignoreCase = true) } ?: sources.firstOrNull())
        ?.expiryDate.orEmpty()
    Triple(sources.map { it.name }, emptyList<PlaylistItem>(), expiry)
}
