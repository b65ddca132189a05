/*
 * Loads a premium category's ready items on the IO dispatcher and publishes a non-empty result
 * into shared Compose state: the item list, download count, full progress, selected tab and opened
 * sections, which are also recorded through savePhoenixOpenedPremiumSection.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun categoryReadyLoad(
    context: Context,
    category: String,
    categoryDownloadedItems: SnapshotStateMap<String, Int>,
    categoryProgress: SnapshotStateMap<String, Float>,
    tab: Int,
    playlistItems: MutableState<List<PlaylistItem>>,
    selectedTab: MutableIntState,
    openedPremiumSections: MutableState<Set<String>>,
    loadingCategory: MutableState<String?>
) {
    try {
        // Loading errors are swallowed after progress is reset to 0, so the caller never sees a
        // failure.
        try {
            val ready = withContext(Dispatchers.IO) {
                readyItems(context, category)
            }
            // An empty result leaves every state value untouched.
            if (ready.isNotEmpty()) {
                playlistItems.value = ready
                categoryDownloadedItems[category] = ready.size
                categoryProgress[category] = 1f
                selectedTab.intValue = tab
                savePhoenixOpenedPremiumSection(context, category)
                openedPremiumSections.value = openedPremiumSections.value + category
            }
        } catch (_: Exception) {
            categoryProgress[category] = 0f
        }
    } finally {
        loadingCategory.value = null
    }
}
