/*
 * Rewrites a section's Last watch row in preferences as a JSON array, newest first, scoped by
 * cache namespace and category.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the item at the head of its section's Last watch row, twenty at most.
 */
internal fun savePhoenixLastWatch(context: Context, item: PlaylistItem) {
    val key = "last_watch_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${item.category.name}"
    val prefs = phoenixPreferences(context)
    val mediaKey = phoenixMediaKey(item)
    // Removing the same media key first moves a rewatched item to the head, and 19 kept entries
    // plus the new one make at most 20.
    val kept = loadPhoenixLastWatch(context, item.category).filterNot { it.mediaKey == mediaKey }.take(19)
    val entries = listOf(PhoenixLastWatchEntry(item, mediaKey, System.currentTimeMillis(), "")) + kept
    val array = JSONArray()
    // Only these fields are written; the category lives in the preference key, and the item's
    // other fields are not kept.
    entries.forEach { entry ->
        array.put(
            JSONObject().put("title", entry.item.title).put("stream_url", entry.item.streamUrl).put(
                "group_title", entry.item.groupTitle
            )
                .put("logo_url", entry.item.logoUrl).put("stream_id", entry.item.streamId).put(
                    "stream_extension", entry.item.streamExtension
                )
                .put("series_id", entry.item.seriesId).put("source_server", entry.item.sourceServer)
                .put("source_username", entry.item.sourceUsername).put("source_password", entry.item.sourcePassword)
                .put("provider_metadata", entry.item.providerMetadata).put("watched_at", entry.watchedAtMs)
        )
    }
    // apply replaces the whole stored array in a single write.
    prefs.edit().putString(key, array.toString()).apply()
}
