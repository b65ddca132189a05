/*
 * Records one non-empty page in the downloaded list and per-group buckets, then appends that page
 * to the category cache.
 */
package com.briravan.app

internal fun appendPhoenixCategoryPage(
    pageItems: List<PlaylistItem>,
    downloaded: ArrayList<PlaylistItem>,
    buckets: LinkedHashMap<String, ArrayList<PlaylistItem>>,
    writer: PhoenixBinaryCatalogWriter
) {
    if (pageItems.isEmpty()) return
    downloaded += pageItems
    pageItems.forEach { item ->
        val group = item.groupTitle.trim()
        // Items with blank titles are not put in any bucket.
        if (group.isNotBlank()) buckets.getOrPut(group) { arrayListOf() }.add(item)
    }
    appendPhoenixCategoryCache(writer, pageItems)
}
