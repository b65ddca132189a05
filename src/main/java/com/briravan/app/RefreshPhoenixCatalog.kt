/*
 * Reloads the active playlist's catalog, either from locally stored categories or, when none
 * exist, by downloading the base catalogs while reporting per-category progress into the shared
 * snapshot maps. The in-memory catalog, section, search, smart, poster and playlist-source caches
 * are cleared before anything is repopulated. Playlist metadata is fetched afterwards. Any
 * exception reverts to previousPlaylistName and its cached live items.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshPhoenixCatalog(
    context: Context,
    categoryDownloadedBytes: SnapshotStateMap<String, Long>,
    categoryDownloadedTotals: SnapshotStateMap<String, Long>,
    categoryDownloadedItems: SnapshotStateMap<String, Int>,
    categoryProgress: SnapshotStateMap<String, Float>,
    previousPlaylistName: String,
    playlistItems: MutableState<List<PlaylistItem>>,
    activePlaylistName: MutableState<String>,
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    refreshing: MutableState<Boolean>,
    refreshSuccess: MutableState<Boolean>,
    refreshError: MutableState<String?>,
    refreshStage: MutableState<PhoenixRefreshStage?>,
    refreshDownloadedBytes: MutableLongState,
    refreshDownloadedItems: MutableIntState,
    playlistNames: MutableState<List<String>>,
    playlistExpiry: MutableState<String>
) {
    try {
        val loaded = withContext(Dispatchers.IO) {
            loadLocalCategories(context)
        }
        // The caches are cleared only after the local load returns, so if that load throws they
        // are left untouched.
        PhoenixCatalogMemoryCache.clear()
        PhoenixSectionIndexCache.clear()
        PhoenixSectionSearchIndexCache.clear()
        PHOENIX_SMART_SECTION_CACHE.clear()
        PhoenixPreparedSmartCache.clear()
        PhoenixSmartSeedCache.clear()
        PhoenixPosterCache.clear()
        PHOENIX_PLAYLIST_SOURCE_CACHE = null
        // Non-empty local categories mean only the live items are read back; no download runs and
        // no refresh indicators are set.
        if (loaded.isNotEmpty()) {
            val items = withContext(Dispatchers.IO) {
                loadLiveReady(context)
            }
            setPhoenixPlaylistItems(playlistItems, items)
            if (items.isNotEmpty()) PhoenixCatalogMemoryCache.put(PlaylistCategory.LIVE, items)
            setPhoenixCachedCategories(cachedCategories, loadPhoenixCustomerLoadedCategories(context, getPhoenixActivePlaylistName(activePlaylistName)))
        } else {
            // All refresh indicators and per-category maps are reset before the download, so
            // values from an earlier run do not mix into this one.
            setPhoenixRefreshing(refreshing, true)
            setPhoenixRefreshSuccess(refreshSuccess, false)
            setPhoenixRefreshError(refreshError, null)
            setPhoenixRefreshStage(refreshStage, PhoenixRefreshStage.LIVE)
            setPhoenixRefreshDownloadedBytes(refreshDownloadedBytes, 0L)
            setPhoenixRefreshDownloadedItems(refreshDownloadedItems, 0)
            categoryDownloadedBytes.clear()
            categoryDownloadedTotals.clear()
            categoryDownloadedItems.clear()
            categoryProgress.clear()
            // The four callbacks write into the maps just cleared; both the bytes callback and the
            // totals callback receive the bytes, totals and progress maps.
            phoenixFastManualRefreshAllBaseCatalogs(
                context = context,
                onBytesDownloaded = categoryBytesCallback(
                    bytes = categoryDownloadedBytes,
                    totals = categoryDownloadedTotals,
                    progress = categoryProgress
                ),
                onTotalBytesKnown = categoryTotalsCallback(
                    totals = categoryDownloadedTotals,
                    bytes = categoryDownloadedBytes,
                    progress = categoryProgress
                ),
                onProgress = categoryProgressCallback(categoryProgress),
                onItemsDownloaded = categoryItemsCallback(categoryDownloadedItems)
            )
            // Prefers a LIVE list already in the memory cache after the download, and otherwise
            // reads it from disk.
            val items = PhoenixCatalogMemoryCache.get(PlaylistCategory.LIVE) ?: withContext(Dispatchers.IO) {
                loadLiveReady(context)
            }
            setPhoenixPlaylistItems(playlistItems, items)
            setPhoenixCachedCategories(cachedCategories, loadPhoenixCustomerLoadedCategories(context, getPhoenixActivePlaylistName(activePlaylistName)))
            // The DONE stage, success flag and sync timestamps are recorded only on the download
            // path.
            setPhoenixRefreshStage(refreshStage, PhoenixRefreshStage.DONE)
            setPhoenixRefreshSuccess(refreshSuccess, true)
            savePhoenixLastCatalogSync(context)
            saveWiContentUpdateLastMs(context)
        }
        // Metadata is fetched on both paths, and a failure here also lands in the catch, restoring
        // the previous playlist even after a successful catalog step.
        val meta = withContext(Dispatchers.IO) {
            loadPhoenixPlaylistsFromApi(context)
        }
        // Duplicates are removed before the limit, so names A, A, B, C, D become A, B, C.
        setPhoenixPlaylistNames(playlistNames, meta.first.distinct().take(3))
        setPhoenixPlaylistExpiry(playlistExpiry, meta.third)
        savePhoenixPlaylistNamesCache(context, getPhoenixPlaylistNames(playlistNames))
        savePhoenixPlaylistExpiry(context, getPhoenixPlaylistExpiry(playlistExpiry))
    } catch (e: Exception) {
        // A null exception message becomes a fixed fallback text.
        setPhoenixRefreshError(refreshError, e.message ?: "Catalog refresh failed")
        // Restore the previous playlist and fall back to its cached live items
        setPhoenixActivePlaylistName(activePlaylistName, previousPlaylistName)
        // The previous name is put into state, into storage and into the cache namespace before
        // the fallback load reads live items.
        saveWiActivePlaylistName(context, previousPlaylistName)
        setPhoenixActivePlaylistCacheNamespace(context, previousPlaylistName)
        PHOENIX_PLAYLIST_SOURCE_CACHE = null
        val fallbackItems = withContext(Dispatchers.IO) {
            fallbackLiveCategory(context)
        }
        // With no fallback items, the playlist items and cached categories keep their current
        // values.
        if (fallbackItems.isNotEmpty()) {
            PhoenixCatalogMemoryCache.put(PlaylistCategory.LIVE, fallbackItems)
            setPhoenixPlaylistItems(playlistItems, fallbackItems)
            setPhoenixCachedCategories(cachedCategories, loadPhoenixCustomerLoadedCategories(context, getPhoenixActivePlaylistName(activePlaylistName)))
        }
    } finally {
        // Runs on success and on failure, so the stage always ends null and refreshing false, even
        // on the local path that never set it true.
        setPhoenixRefreshStage(refreshStage, null)
        setPhoenixRefreshing(refreshing, false)
    }
}
