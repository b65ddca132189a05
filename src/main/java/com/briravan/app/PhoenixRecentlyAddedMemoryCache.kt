/*
 * Holds at most twelve copied item lists by key; every call is synchronized and a missing key
 * reads as empty.
 */
package com.briravan.app

/**
 * Bounded LRU (access order) for recently-added slices. Entries are copied lists.
 */
internal object PhoenixRecentlyAddedMemoryCache {
    private const val MAX_ENTRIES = 12
    private val entries = LinkedHashMap<String, List<PlaylistItem>>(16, 0.75f, true)

    @Synchronized
    fun contains(key: String): Boolean = entries.containsKey(key)

    @Synchronized
    fun get(key: String): List<PlaylistItem> = entries[key] ?: emptyList()

    @Synchronized
    fun put(key: String, items: List<PlaylistItem>) {
        entries[key] = items.toList()
        while (entries.size > MAX_ENTRIES) {
            // Access order puts the least recently used entry first, so this loop evicts it;
            // contains leaves the order unchanged.
            val iterator = entries.entries.iterator()
            if (!iterator.hasNext()) break
            iterator.next()
            iterator.remove()
        }
    }
}
