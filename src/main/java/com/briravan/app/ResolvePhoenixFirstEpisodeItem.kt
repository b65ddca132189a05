/*
 * Asks the item's provider API for the series info on the IO dispatcher, picks the first episode,
 * and returns a copy of the item with that episode's playable URL and extension.
 */
package com.briravan.app

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

/**
 * A series without an episode becomes its first episode: the lowest season's first one, from the
 * provider's series info, under the episode's title and the series' key. Other items stay as
 * they are.
 */
internal suspend fun resolvePhoenixFirstEpisodeItem(item: PlaylistItem): PlaylistItem {
    // A series that already has a stream URL, and any item that is not a series, comes back
    // untouched with no network call.
    if (item.category != PlaylistCategory.SERIES || item.streamUrl.isNotBlank()) return item
    val server = item.sourceServer.trimEnd('/')
    // Encoded once and reused in both the API query and the episode path.
    val user = URLEncoder.encode(item.sourceUsername, "UTF-8")
    val pass = URLEncoder.encode(item.sourcePassword, "UTF-8")
    val info = withContext(Dispatchers.IO) {
        val query = "username=$user&password=$pass&action=get_series_info&series_id=${Uri.encode(item.seriesId)}"
        JSONObject(URL("$server/player_api.php?$query").readText())
    }
    val episodes = info.getJSONObject("episodes")
    // Numeric season keys compete by value and others count as Int.MAX_VALUE, so the keys 2, 1 and
    // x pick 1; with no keys at all it throws.
    val firstSeason = episodes.keys().asSequence().minByOrNull { it.toIntOrNull() ?: Int.MAX_VALUE }
        ?: throw IllegalStateException("${item.title} has no episodes")
    val list = episodes.getJSONArray(firstSeason)
    // optInt gives 0 when episode_num is missing, so such an entry sorts first; an empty season
    // throws.
    val first = (0 until list.length()).map { list.getJSONObject(it) }.minByOrNull { it.optInt("episode_num") }
        ?: throw IllegalStateException("${item.title} has no episodes")
    val extension = first.optString("container_extension").ifBlank { "mp4" }
    val episode = SeriesEpisode(
        season = firstSeason.toIntOrNull() ?: 1,
        episode = first.optInt("episode_num"),
        title = first.optString("title"),
        streamUrl = "$server/series/$user/$pass/${first.getString("id")}.$extension"
    )
    return item.copy(
        title = episode.title.ifBlank { item.title }, streamUrl = episode.streamUrl, streamExtension = extension
    )
}
