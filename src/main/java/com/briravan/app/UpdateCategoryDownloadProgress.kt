/*
 * Records a category's downloaded bytes and, once its total is known, its progress fraction.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal suspend fun updateCategoryDownloadProgress(
    categoryDownloadedBytes: SnapshotStateMap<String, Long>,
    type: String,
    downloadedBytes: Long,
    categoryDownloadedTotals: SnapshotStateMap<String, Long>,
    categoryProgress: SnapshotStateMap<String, Float>
) {
    categoryDownloadedBytes[type] = downloadedBytes.coerceAtLeast(0L)
    val total = categoryDownloadedTotals[type] ?: 0L
    if (total > 0L) {
        // For example, 30 of 120 bytes gives 0.25, and a count above the total clamps to 1.
        categoryProgress[type] = (downloadedBytes.toDouble() / total.toDouble()).toFloat().coerceIn(0f, 1f)
    }
}
