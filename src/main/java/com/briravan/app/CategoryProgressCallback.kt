/*
 * Wraps markCategoryComplete as a suspend callback that takes a category type, bound to the
 * progress map.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal fun categoryProgressCallback(progress: SnapshotStateMap<String, Float>): suspend (String) -> Unit =
    { type -> markCategoryComplete(type, progress) }
