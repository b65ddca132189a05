package com.briravan.app

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

/**
 * A series plays from its first episode; other items play their own URL.
 */
internal suspend fun resolveFirstSeriesEpisode(item: PlaylistItem): String = resolvePhoenixFirstEpisodeItem(item).streamUrl

/**
 * A series without an episode becomes its first episode: the lowest season's first one, from the
 * provider's series info, under the episode's title and the series' key. Other items stay as
 * they are.
 */
internal suspend fun resolvePhoenixFirstEpisodeItem(item: PlaylistItem): PlaylistItem {
    if (item.category != PlaylistCategory.SERIES || item.streamUrl.isNotBlank()) return item
    val server = item.sourceServer.trimEnd('/')
    val user = URLEncoder.encode(item.sourceUsername, "UTF-8")
    val pass = URLEncoder.encode(item.sourcePassword, "UTF-8")
    val info = withContext(Dispatchers.IO) {
        JSONObject(URL("$server/player_api.php?username=$user&password=$pass&action=get_series_info&series_id=${Uri.encode(item.seriesId)}").readText())
    }
    val episodes = info.getJSONObject("episodes")
    val firstSeason = episodes.keys().asSequence().minByOrNull { it.toIntOrNull() ?: Int.MAX_VALUE }
        ?: throw IllegalStateException("${item.title} has no episodes")
    val list = episodes.getJSONArray(firstSeason)
    val first = (0 until list.length()).map { list.getJSONObject(it) }.minByOrNull { it.optInt("episode_num") }
        ?: throw IllegalStateException("${item.title} has no episodes")
    val extension = first.optString("container_extension").ifBlank { "mp4" }
    val episode = SeriesEpisode(
        season = firstSeason.toIntOrNull() ?: 1,
        episode = first.optInt("episode_num"),
        title = first.optString("title"),
        streamUrl = "$server/series/$user/$pass/${first.getString("id")}.$extension"
    )
    return item.copy(title = episode.title.ifBlank { item.title }, streamUrl = episode.streamUrl, streamExtension = extension)
}

/**
 * Keeps the item at the head of its section's Last watch row, twenty at most.
 */
internal fun savePhoenixLastWatch(context: Context, item: PlaylistItem) {
    val key = "last_watch_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${item.category.name}"
    val prefs = phoenixPreferences(context)
    val mediaKey = phoenixMediaKey(item)
    val kept = loadPhoenixLastWatch(context, item.category).filterNot { it.mediaKey == mediaKey }.take(19)
    val entries = listOf(PhoenixLastWatchEntry(item, mediaKey, System.currentTimeMillis(), "")) + kept
    val array = JSONArray()
    entries.forEach { entry ->
        array.put(
            JSONObject().put("title", entry.item.title).put("stream_url", entry.item.streamUrl).put("group_title", entry.item.groupTitle)
                .put("logo_url", entry.item.logoUrl).put("stream_id", entry.item.streamId).put("stream_extension", entry.item.streamExtension)
                .put("series_id", entry.item.seriesId).put("source_server", entry.item.sourceServer)
                .put("source_username", entry.item.sourceUsername).put("source_password", entry.item.sourcePassword)
                .put("provider_metadata", entry.item.providerMetadata).put("watched_at", entry.watchedAtMs)
        )
    }
    prefs.edit().putString(key, array.toString()).apply()
}

internal fun loadPhoenixLastWatch(context: Context, category: PlaylistCategory): List<PhoenixLastWatchEntry> {
    val raw = phoenixPreferences(context).getString("last_watch_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}", "[]")
    val array = runCatching { JSONArray(raw) }.getOrDefault(JSONArray())
    return (0 until array.length()).mapNotNull { index ->
        val entry = array.optJSONObject(index) ?: return@mapNotNull null
        val item = runCatching { playlistItemFromJson(entry, category) }.getOrNull() ?: return@mapNotNull null
        PhoenixLastWatchEntry(item, phoenixMediaKey(item), entry.optLong("watched_at"), "")
    }
}
