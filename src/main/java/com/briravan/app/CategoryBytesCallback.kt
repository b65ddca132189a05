/*
 * Wraps reportCategoryBytes as a suspend callback that takes a category type and a downloaded byte
 * count, bound to the three given maps.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal fun categoryBytesCallback(
    bytes: SnapshotStateMap<String, Long>,
    totals: SnapshotStateMap<String, Long>,
    progress: SnapshotStateMap<String, Float>
): suspend (
    String, Long
) -> Unit = { type, downloaded -> reportCategoryBytes(type, downloaded, bytes, totals, progress) }
