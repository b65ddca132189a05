/*
 * Caches a non-empty batch, optionally keeps it in warmItems, and reports the running count for
 * the type; an empty batch does nothing.
 */
package com.briravan.app

import kotlin.jvm.internal.Ref

suspend fun appendCategoryBatch(
    batch: List<PlaylistItem>,
    writer: PhoenixBinaryCatalogWriter,
    warmItems: ArrayList<PlaylistItem>?,
    itemCount: Ref.IntRef,
    type: String,
    onCategoryItems: suspend (String, Int) -> Unit,
) {
    if (batch.isNotEmpty()) {
        appendPhoenixCategoryCache(writer, batch)
        warmItems?.addAll(batch)
        // The total is shared across calls, so batches of 50 and then 30 report 50, then 80.
        itemCount.element += batch.size
        onCategoryItems(type, itemCount.element)
    }
}
