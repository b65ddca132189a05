/*
 * Wraps reportCategoryItems as a suspend callback that takes a category type and an item count,
 * bound to one map.
 */
package com.briravan.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal fun categoryItemsCallback(items: SnapshotStateMap<String, Int>): suspend (String, Int) -> Unit =
    { type, count -> reportCategoryItems(type, count, items) }
