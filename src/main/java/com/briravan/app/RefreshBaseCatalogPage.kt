/*
 * Adds a page to the downloaded list, buckets its items by trimmed group title and appends the
 * page to the cache writer.
 */
package com.briravan.app

import java.util.ArrayList
import java.util.LinkedHashMap

fun refreshBaseCatalogPage(
    page: List<PlaylistItem>,
    downloaded: ArrayList<PlaylistItem>,
    buckets: LinkedHashMap<String, ArrayList<PlaylistItem>>,
    activeWriter: PhoenixBinaryCatalogWriter,
) {
    // This check runs first, so a blocked sync throws before any list changes.
    throwIfCatalogSyncBlocked()
    if (page.isNotEmpty()) {
        downloaded.addAll(page)
        page.forEach { item ->
            val group = item.groupTitle.trim()
            // Items with a blank group stay in downloaded and the cache, just without a bucket; "
            // News " and "News" share one bucket.
            if (group.isNotBlank()) {
                buckets.getOrPut(group) { ArrayList() }.add(item)
            }
        }
        appendPhoenixCategoryCache(activeWriter, page)
    }
}
