/*
 * Reads one category's watch history for the active playlist from a JSON array in preferences.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONArray

internal fun loadPhoenixLastWatch(context: Context, category: PlaylistCategory): List<PhoenixLastWatchEntry> {
    // The key joins the playlist namespace and the category, so each pair has its own list.
    val raw = phoenixPreferences(context).getString(
        "last_watch_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}", "[]"
    )
    val array = runCatching { JSONArray(raw) }.getOrDefault(JSONArray())
    return (0 until array.length()).mapNotNull { index ->
        val entry = array.optJSONObject(index) ?: return@mapNotNull null
        // Non-object entries and items that fail to parse are dropped, and a missing watched_at
        // reads as 0.
        val item = runCatching { playlistItemFromJson(entry, category) }.getOrNull() ?: return@mapNotNull null
        PhoenixLastWatchEntry(item, phoenixMediaKey(item), entry.optLong("watched_at"), "")
    }
}
