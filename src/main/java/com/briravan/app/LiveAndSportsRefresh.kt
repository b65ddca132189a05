/*
 * Refreshes live channels and rebuilds the sports section, pushing both results into shared
 * Compose state and caches. Live items are fetched on IO, and non-empty ones go to the memory
 * cache and playlistItems. Sports items are then computed on the Default dispatcher and stored
 * under one signature on disk, in the in-process section map and in the prepared-section cache.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun liveAndSportsRefresh(
    context: Context,
    categoryProgress: SnapshotStateMap<String, Float>,
    activePlaylistName: MutableState<String>,
    playlistItems: MutableState<List<PlaylistItem>>,
    liveSportsUpdating: MutableState<Boolean>
) {
    try {
        // This runs before every cache call below, so they all use the active playlist's
        // namespace.
        setPhoenixActivePlaylistCacheNamespace(context, activePlaylistName.value)
        val live = withContext(Dispatchers.IO) { refreshLiveCatalogIfDue(context) }
        val liveItems = withContext(Dispatchers.IO) { liveItemsOrCached(live, context) }
        if (liveItems.isNotEmpty()) {
            PhoenixCatalogMemoryCache.put(PlaylistCategory.LIVE, liveItems)
            playlistItems.value = liveItems
        }
        // Live progress is marked complete even when no live items came back.
        categoryProgress["live"] = 1f
        val sportsItems = withContext(Dispatchers.Default) {
            sportsItems(context)
        }
        val sportsSignature = phoenixSmartSignature(context, "sports")
        savePhoenixSmartDiskCache(context, "sports", sportsSignature, sportsItems)
        PHOENIX_SMART_SECTION_CACHE["sports"] = PhoenixSmartSectionCache(sportsSignature, sportsItems)
        phoenixCachePreparedSmartSection("sports", sportsItems)
        categoryProgress["sports"] = 1f
    } finally {
        liveSportsUpdating.value = false
    }
}
