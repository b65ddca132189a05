/*
 * Loads one catalog category into the Compose state. A base-catalog refresh runs on IO if it is
 * due, then items come from the memory cache or disk, get section-indexed, and replace the shown
 * list.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.loadPhoenixCategory(
    targetCategory: PlaylistCategory,
    tab: Int,
    context: Context,
    playlistItems: MutableState<List<PlaylistItem>>,
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    selectedTab: MutableIntState,
    loadingCategory: MutableState<String?>
) {
    try {
        withContext(Dispatchers.IO) {
            phoenixBackgroundRefreshBaseCatalogIfDue(context, targetCategory, false)
        }
        // The memory cache is checked first and disk is read only on a miss, so an already loaded
        // category skips IO.
        val cached = PhoenixCatalogMemoryCache.get(targetCategory)
            ?: withContext(Dispatchers.IO) { loadPhoenixCategoryCache(context, targetCategory) }
        // An empty result leaves the current list and tab untouched, and the category is not added
        // to the cached set.
        if (cached.isNotEmpty()) {
            withContext(Dispatchers.Default) {
                warmPhoenixSectionIndex(cached)
            }
            PhoenixCatalogMemoryCache.put(targetCategory, cached)
            playlistItems.value = cached
            cachedCategories.value = cachedCategories.value + targetCategory
            selectedTab.intValue = tab
        }
    } catch (_: Exception) {
        // Show whatever is still cached for the category when the refresh or load fails.
        val fallback = PhoenixCatalogMemoryCache.get(targetCategory)
            ?: withContext(Dispatchers.IO) { loadPhoenixCategoryCache(context, targetCategory) }
        if (fallback.isNotEmpty()) {
            playlistItems.value = fallback
            selectedTab.intValue = tab
        }
    } finally {
        // Runs on success, failure and cancellation alike, so the loading marker is cleared every
        // time.
        loadingCategory.value = null
    }
}
