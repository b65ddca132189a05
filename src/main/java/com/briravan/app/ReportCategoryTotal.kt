/*
 * Records a category's total byte size on the main thread and, when that total is positive,
 * recomputes the category's progress from the bytes already reported.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportCategoryTotal(
    type: String,
    totalBytes: Long,
    categoryDownloadedTotals: SnapshotStateMap<String, Long>,
    categoryDownloadedBytes: SnapshotStateMap<String, Long>,
    categoryProgress: SnapshotStateMap<String, Float>
) {
    withContext(Dispatchers.Main) {
        // Negative totals are stored as 0.
        categoryDownloadedTotals[type] = totalBytes.coerceAtLeast(0L)
        val downloadedBytes = categoryDownloadedBytes[type] ?: 0L
        // Progress is only known once the total size is positive
        if (totalBytes > 0L) {
            // For example, 250 of 1000 bytes gives 0.25, and a byte count past the total is
            // clamped to 1.
            categoryProgress[type] = (downloadedBytes.toDouble() / totalBytes.toDouble()).toFloat().coerceIn(0f, 1f)
        }
    }
}
