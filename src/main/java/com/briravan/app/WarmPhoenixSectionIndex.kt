/*
 * Groups a section's items for browsing, reusing a cached index when one exists.
 */
package com.briravan.app

/**
 * The section's groups in first-seen order with their items and counts, built once per list and
 * kept in PhoenixSectionIndexCache.
 */
internal fun warmPhoenixSectionIndex(items: List<PlaylistItem>): PhoenixSectionIndex {
    PhoenixSectionIndexCache.get(items)?.let { return it }
    val byGroup = LinkedHashMap<String, ArrayList<PlaylistItem>>()
    // Titles are trimmed, and blank ones go to "Other": groups " B", "A", "B " give keys B and A,
    // with counts 2 and 1.
    items.forEach { item -> byGroup.getOrPut(item.groupTitle.trim().ifBlank { "Other" }) { ArrayList() }.add(item) }
    val index = PhoenixSectionIndex(byGroup.keys.toList(), byGroup, byGroup.mapValues { it.value.size })
    PhoenixSectionIndexCache.put(items, index)
    return index
}
