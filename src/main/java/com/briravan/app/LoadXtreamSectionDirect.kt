/*
 * Streams one provider section through the batch loaders and collects every batch into one list.
 */
package com.briravan.app

import kotlinx.coroutines.coroutineScope

/**
 * The whole section in one pass and in memory, for when streaming it into the cache failed.
 */
internal suspend fun loadXtreamSectionDirect(
    type: String,
    credentials: XtreamCredentials
): List<PlaylistItem> = coroutineScope {
    val items = ArrayList<PlaylistItem>()
    // Each batch is appended in the order the loader delivers it.
    val collect: suspend (List<PlaylistItem>) -> Unit = { items.addAll(it) }
    // A type other than movies, series or live returns an empty list.
    when (type) {
        "movies" -> streamXtreamMoviesInBatches(credentials, collect, {}, {}, Long.MAX_VALUE, 5000, 1 shl 16, 1 shl 14)
        "series" -> streamXtreamSeriesInBatches(
            credentials, "series", collect, {}, {}, Long.MAX_VALUE, 5000, 1 shl 16, 1 shl 14
        )
        "live" -> streamXtreamLiveInBatches(credentials, collect, {}, {}, Long.MAX_VALUE, 5000, 1 shl 16, 1 shl 14)
    }
    // Returned only after coroutineScope has waited for any children the loaders started.
    items
}
