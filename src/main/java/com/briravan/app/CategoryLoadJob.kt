/*
 * Loads one playlist category's catalog off the main thread and falls back to a network download
 * when the local load comes back empty. It then warms the section index, caches the catalog and
 * publishes it into shared Compose state. A generation counter is checked both before caching and
 * after a minimum-duration delay, so a load replaced by a newer section entry stops without
 * changing the shown items. On failure the category's progress is reset to 0, and the shared
 * loading flag is cleared only while it still names this category.
 */
package com.briravan.app

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * entryStartedAt must be a SystemClock.elapsedRealtime timestamp, because the minimum loading time
 * is measured against that clock.
 */
internal suspend fun CoroutineScope.loadPlaylistCategory(
    targetCategory: PlaylistCategory,
    context: Context,
    category: String,
    entryGeneration: Int,
    categoryDownloadedItems: SnapshotStateMap<String, Int>,
    categoryProgress: SnapshotStateMap<String, Float>,
    isTelevision: Boolean,
    entryStartedAt: Long,
    tab: Int,
    sectionEntryGeneration: MutableIntState,
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    activePlaylistName: MutableState<String>,
    playlistItems: MutableState<List<PlaylistItem>>,
    playlistNames: MutableState<List<String>>,
    selectedTab: MutableIntState,
    movieGroupListState: LazyListState,
    movieListState: LazyListState,
    seriesGroupListState: LazyListState,
    seriesListState: LazyListState,
    loadingCategory: MutableState<String?>
) {
    // Set only on the download path, and later decides whether the section sync and playlist names
    // are saved.
    var usedNetworkLoad = false
    try {
        val loadedCatalog = withContext(Dispatchers.IO) {
            categoryItemsLoad(targetCategory, context)
        }
        // An empty local result first drops any stale memory-cache entry before downloading. If
        // the download is also empty, the throw below resets progress to 0.
        val finalCatalog = loadedCatalog.ifEmpty {
            PhoenixCatalogMemoryCache.remove(targetCategory)
            usedNetworkLoad = true
            ensurePhoenixCategoryDownloaded(context, targetCategory)
        }
        if (finalCatalog.isEmpty()) {
            throw Exception("No ${category.uppercase()} catalog was loaded")
        }
        // Returns when a newer entry has bumped the generation, leaving the caches and progress
        // maps untouched.
        if (sectionEntryGeneration.intValue != entryGeneration) {
            return
        }
        withContext(Dispatchers.Default) {
            sectionIndexWarmup(finalCatalog)
        }
        PhoenixCatalogMemoryCache.put(targetCategory, finalCatalog)
        cachedCategories.value = cachedCategories.value + targetCategory
        categoryDownloadedItems[category] = finalCatalog.size
        categoryProgress[category] = 1f
        if (targetCategory in setOf(
                PlaylistCategory.LIVE,
                PlaylistCategory.MOVIES,
                PlaylistCategory.SERIES
            )
        ) {
            markPhoenixCustomerLoadedCategory(
                context,
                activePlaylistName.value,
                targetCategory
            )
        }
        // Keep the loading state visible for a minimum time
        val minLoadingDuration = if (isTelevision) 420L else 240L
        // On a phone with 100 ms elapsed, the delay is 240 - 100 = 140 ms. If the minimum has
        // already passed, no delay happens.
        val elapsed = SystemClock.elapsedRealtime() - entryStartedAt
        if (elapsed < minLoadingDuration) {
            delay(minLoadingDuration - elapsed)
        }
        // Checked again because another entry may start during the delay.
        if (sectionEntryGeneration.intValue != entryGeneration) {
            return
        }
        playlistItems.value = finalCatalog
        if (usedNetworkLoad) {
            savePhoenixSectionSync(context, targetCategory)
            savePhoenixPlaylistNamesCache(context, playlistNames.value)
        }
        selectedTab.intValue = tab
        // Scroll resets run inside runCatching, so a failed scroll cannot reach the catch that
        // resets progress after the catalog is already shown.
        if (targetCategory !in setOf(PlaylistCategory.LIVE)) {
            when (targetCategory) {
                PlaylistCategory.MOVIES -> {
                    runCatching { movieGroupListState.scrollToItem(0) }
                    runCatching { movieListState.scrollToItem(0) }
                }

                PlaylistCategory.SERIES -> {
                    runCatching { seriesGroupListState.scrollToItem(0) }
                    runCatching { seriesListState.scrollToItem(0) }
                }

                else -> Unit
            }
        }
    } catch (e: OutOfMemoryError) {
        // Clears the section index, search index and category caches after running out of memory,
        // and resets progress so the category can be tried again.
        PhoenixSectionIndexCache.clear()
        PhoenixSectionSearchIndexCache.clear()
        PhoenixCatalogMemoryCache.remove(targetCategory)
        categoryProgress[category] = 0f
    } catch (e: Exception) {
        // Reset so the category can be tried again. Cancellation is still rethrown after this.
        categoryProgress[category] = 0f
        // Cancellation still ends the caller's coroutine.
        if (e is CancellationException) throw e
    } finally {
        // Leaves the flag alone if a load of another category has since taken it over.
        if (loadingCategory.value == category) {
            loadingCategory.value = null
        }
    }
}
