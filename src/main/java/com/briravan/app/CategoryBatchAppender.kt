/*
 * Builds a suspend handler that appends each non-empty playlist batch to the catalog writer and
 * reports the running item count.
 */
package com.briravan.app

import kotlin.jvm.internal.Ref

private fun categoryBatchHandler(
    writer: PhoenixBinaryCatalogWriter,
    itemCount: Ref.IntRef,
    onCategoryItems: suspend (String, Int) -> Unit,
    type: String
): suspend (List<PlaylistItem>) -> Unit {
    return { items ->
        if (items.isNotEmpty()) {
            appendPhoenixCategoryCache(writer, items)
            // The IntRef count persists across calls, so batches of 3 then 5 report 3, then 8.
            itemCount.element += items.size
            onCategoryItems(type, itemCount.element)
        }
    }
}
