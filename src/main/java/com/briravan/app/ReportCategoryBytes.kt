/*
 * Records a category's downloaded byte count on the main thread by passing it, along with the
 * shared totals and progress maps, to updateCategoryDownloadProgress.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the main-thread update finishes, so the maps already hold the new value when the
 * call returns.
 */
internal suspend fun reportCategoryBytes(
    type: String,
    downloadedBytes: Long,
    categoryDownloadedBytes: SnapshotStateMap<String, Long>,
    categoryDownloadedTotals: SnapshotStateMap<String, Long>,
    categoryProgress: SnapshotStateMap<String, Float>
) {
    // Snapshot state is only updated on the main thread
    withContext(Dispatchers.Main) {
        updateCategoryDownloadProgress(
            categoryDownloadedBytes = categoryDownloadedBytes,
            type = type,
            downloadedBytes = downloadedBytes,
            categoryDownloadedTotals = categoryDownloadedTotals,
            categoryProgress = categoryProgress
        )
    }
}
