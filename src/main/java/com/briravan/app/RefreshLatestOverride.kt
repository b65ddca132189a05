/*
 * Fetches the latest items for a category on the IO dispatcher. Only a non-empty result replaces
 * latestOverride and switches specialFilter to "Recently Added".
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshLatestOverride(
    context: Context,
    category: PlaylistCategory,
    latestOverride: MutableState<List<PlaylistItem>?>,
    specialFilter: MutableState<String>,
    updatingLatest: MutableState<Boolean>
) {
    try {
        val fresh = withContext(Dispatchers.IO) {
            fetchFreshLatest(context, category)
        }
        // An empty result leaves the previous override and filter as they were.
        if (fresh.isNotEmpty()) {
            latestOverride.value = fresh
            specialFilter.value = "Recently Added"
        }
    } finally {
        // Runs even when the fetch throws or is cancelled, so updatingLatest is reset on every
        // exit path.
        updatingLatest.value = false
    }
}
