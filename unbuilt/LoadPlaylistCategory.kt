/*
 * Builds a category's list from already cached data instead of downloading it, then indexes it,
 * caches it in memory and publishes it as the download path does, but without saving section sync.
 */
package com.briravan.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadPlaylistCategory(
    context: Context,
    targetCategory: PlaylistCategory,
    tab: Int,
    playlistItems: MutableState<List<PlaylistItem>>,
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    selectedTab: MutableIntState,
    loadingCategory: MutableState<String?>
) {
    try {
        val selectedItems = withContext(Dispatchers.IO) {
            val subscribers = PhoenixRepository.cachedSubscribersForCategory(context, targetCategory)
            val movies = PhoenixRepository.cachedMoviesForCategory(context, targetCategory)
            val series = PhoenixRepository.cachedSeriesForCategory(context, targetCategory)
            // The combined list keeps subscribers first, then movies, then series.
            subscribers + movies + series
        }

        // An empty combined list returns early and leaves the current list and tab as they were,
        // while the finally block still clears the loading marker.
        if (selectedItems.isEmpty()) return

        withContext(Dispatchers.Default) { warmPhoenixSectionIndex(selectedItems) }

        PhoenixCatalogMemoryCache.put(targetCategory, selectedItems)
        playlistItems.value = selectedItems
        cachedCategories.value = cachedCategories.value + targetCategory
        selectedTab.intValue = tab
    } catch (e: Exception) {
        // A failed load leaves the current list unchanged.
    } finally {
        loadingCategory.value = null
    }
}
