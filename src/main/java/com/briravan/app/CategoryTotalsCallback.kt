/*
 * Wraps reportCategoryTotal as a suspend callback that takes a category type and a total size,
 * bound to the three given maps.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal fun categoryTotalsCallback(
    totals: SnapshotStateMap<String, Long>,
    bytes: SnapshotStateMap<String, Long>,
    progress: SnapshotStateMap<String, Float>
): suspend (String, Long) -> Unit = { type, total -> reportCategoryTotal(type, total, totals, bytes, progress) }
