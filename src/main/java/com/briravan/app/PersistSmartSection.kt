/*
 * Sorts a section's items by category into an in-memory cache. It then builds a signature from the
 * source category cache files and stores the items with it on disk and in a second in-memory map.
 */
package com.briravan.app

import android.content.Context

internal fun persistPhoenixPreparedSmartSection(
    context: Context,
    key: String,
    items: List<PlaylistItem>
) {
    val live = ArrayList<PlaylistItem>()
    val movies = ArrayList<PlaylistItem>()
    val series = ArrayList<PlaylistItem>()
    items.forEach { item ->
        when (item.category) {
            PlaylistCategory.LIVE -> live.add(item)
            PlaylistCategory.MOVIES -> movies.add(item)
            PlaylistCategory.SERIES -> series.add(item)
        }
    }
    PhoenixPreparedSmartCache.put(
        key,
        PhoenixPreparedSmartSection(items, live, movies, series)
    )

    // Keys not listed fall back to movies and series. For example, "sports" depends only on the
    // live cache file.
    val sources = when (key) {
        "kids" -> listOf(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
        "sports" -> listOf(PlaylistCategory.LIVE)
        "documentary" -> listOf(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
        else -> listOf(PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
    }
    // Each part is name:length:lastModified, so a change to any source file gives a different
    // signature.
    val signature = sources.joinToString("|") { category ->
        val file = phoenixExistingCategoryCacheFile(context, category)
        "${file.name}:${file.length()}:${file.lastModified()}"
    }
    savePhoenixSmartDiskCache(context, key, signature, items)
    PHOENIX_SMART_SECTION_CACHE[key] = PhoenixSmartSectionCache(signature, items)
}
