/*
 * Keeps up to eight recently used pages of catalog items in memory, keyed by source namespace,
 * category, normalized group title, sports flag and offset. Every member synchronizes on the
 * object. clear empties the cache and bumps the revision, so a put carrying a revision read before
 * that clear is discarded.
 */
package com.briravan.app

import java.util.LinkedHashMap
import java.util.Locale

/** Small LRU cache of catalog pages keyed by source namespace, category, group, sports filter and offset. */
internal object PhoenixSqliteCategoryPageCache {
    private const val MAX_CACHED_PAGES = 8
    private var cacheRevision = 0L
    /**
     * With access order on, get also moves a page to the end, so the first key is the least
     * recently used one.
     */
    private val pages = LinkedHashMap<String, List<PlaylistItem>>(9, 0.75f, true)

    private fun key(
        category: PlaylistCategory,
        groupTitle: String,
        sportsOnly: Boolean,
        offset: Int,
    ): String {
        val sourceNamespace = PHOENIX_ACTIVE_CACHE_NAMESPACE.ifBlank { "default" }
        val groupKey = groupTitle.trim().lowercase(Locale.ROOT)
        // For example, a blank namespace, LIVE, " News " and offset 0 give
        // "default|LIVE|news|false|0".
        return "$sourceNamespace|${category.name}|$groupKey|$sportsOnly|$offset"
    }

    @Synchronized
    fun revision(): Long = cacheRevision

    @Synchronized
    fun get(
        category: PlaylistCategory,
        groupTitle: String,
        sportsOnly: Boolean = false,
        offset: Int = 0,
    ): List<PlaylistItem>? = pages[key(category, groupTitle, sportsOnly, offset)]

    @Synchronized
    fun put(
        category: PlaylistCategory,
        groupTitle: String,
        items: List<PlaylistItem>,
        sportsOnly: Boolean = false,
        offset: Int = 0,
        expectedRevision: Long? = null,
    ) {
        // Drop pages that were read before the last clear().
        if (expectedRevision != null && expectedRevision != cacheRevision) return
        // Empty pages are not stored, so a get for them keeps returning null.
        if (items.isEmpty()) return
        pages[key(category, groupTitle, sportsOnly, offset)] = items.toList()
        // Evict the least recently used pages beyond the limit.
        while (pages.size > MAX_CACHED_PAGES) {
            val oldestKey = pages.keys.firstOrNull() ?: break
            pages.remove(oldestKey)
        }
    }

    @Synchronized
    fun clear() {
        pages.clear()
        cacheRevision++
    }
}
