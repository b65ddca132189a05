package com.briravan.app

import org.json.JSONObject
import java.util.Locale

/**
 * The provider fields that the app reads again later, kept as a small JSON object per item.
 */
private fun compact(item: JSONObject, vararg keys: String): String {
    val kept = JSONObject()
    keys.forEach { key ->
        val value = item.opt(key)
        if (value != null && value != JSONObject.NULL && value.toString().isNotBlank()) kept.put(key, value.toString())
    }
    return kept.toString()
}

internal fun phoenixCompactMovieMetadata(item: JSONObject): String =
    compact(item, "added", "rating", "year", "releaseDate", "release_date", "plot", "genre")

internal fun phoenixCompactLiveMetadata(item: JSONObject): String =
    compact(item, "epg_channel_id", "added", "tv_archive", "stream_type")

internal fun phoenixCompactProviderMetadata(item: JSONObject): String =
    compact(item, "last_modified", "rating", "year", "releaseDate", "release_date", "plot", "genre")

private val separatorTitle = Regex("^[^\\p{L}\\p{N}]*$|^\\s*([#=*\\-_~|]{2,}).*([#=*\\-_~|]{2,})\\s*$")

/**
 * Live lists carry entries that are not channels: separator rows such as "##### NEWS #####" and
 * films or radio mixed in. They are left out of the live catalog.
 */
@Suppress("UNUSED_PARAMETER")
internal fun phoenixShouldSkipLiveEntry(title: String, group: String, extension: String, metadata: String): Boolean {
    if (separatorTitle.matches(title.trim())) return true
    if (extension.lowercase(Locale.ROOT) in setOf("mp4", "mkv", "avi", "mov")) return true
    return runCatching { JSONObject(metadata).optString("stream_type") == "radio_streams" }.getOrDefault(false)
}

/**
 * When the provider added the item, in seconds, for newest-first order; the fallback when it does
 * not say.
 */
internal fun phoenixRecentlyAddedRank(item: PlaylistItem, fallback: Long): Long =
    runCatching { JSONObject(item.providerMetadata).let { it.optString("added").ifBlank { it.optString("last_modified") } }.toLong() }
        .getOrDefault(fallback)
