/*
 * Marks a category's download as finished by setting its progress to 1 on the main thread.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun markCategoryComplete(
    type: String,
    categoryProgress: SnapshotStateMap<String, Float>
) {
    withContext(Dispatchers.Main) {
        categoryProgress[type] = 1f
    }
}
