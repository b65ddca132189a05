/*
 * Ensures a playlist category is downloaded, builds its section index on a background dispatcher,
 * caches and saves it, then publishes it to the Compose state and switches to its tab.
 */
package com.briravan.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun downloadAndLoadPlaylistCategory(
    context: Context,
    targetCategory: PlaylistCategory,
    tab: Int,
    playlistItems: MutableState<List<PlaylistItem>>,
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    selectedTab: MutableIntState,
    loadingCategory: MutableState<String?>
) {
    try {
        val ready = ensurePhoenixCategoryDownloaded(context, targetCategory)
        // An empty result returns early, but the finally block still clears the loading marker.
        if (ready.isEmpty()) return
        withContext(Dispatchers.Default) { warmPhoenixSectionIndex(ready) }
        PhoenixCatalogMemoryCache.put(targetCategory, ready)
        savePhoenixSectionSync(context, targetCategory)
        playlistItems.value = ready
        cachedCategories.value = cachedCategories.value + targetCategory
        // The tab switches only after the items and the cached set are updated.
        selectedTab.intValue = tab
    } catch (e: Exception) {
        // A failed download leaves the current list unchanged.
    } finally {
        loadingCategory.value = null
    }
}
