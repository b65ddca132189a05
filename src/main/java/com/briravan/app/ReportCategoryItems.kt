/*
 * Stores a category's downloaded item count on the main thread, replacing any earlier count for
 * that type.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportCategoryItems(
    type: String,
    count: Int,
    categoryDownloadedItems: SnapshotStateMap<String, Int>
) {
    withContext(Dispatchers.Main) {
        categoryDownloadedItems[type] = count
    }
}
