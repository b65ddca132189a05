package com.briravan.app

import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Caches search indexes keyed by the identity of their item list. Every index is held
 * softly in [softIndexes]; [strongIndexes] keeps it strongly only while
 * [PhoenixCatalogMemoryCache] keeps strong catalogs or the first item's category is
 * pinned ([PhoenixCatalogMemoryCache.isPinned]).
 */
internal object PhoenixSectionSearchIndexCache {
    private val softIndexes = ConcurrentHashMap<Int, SoftReference<PhoenixSectionSearchIndex>>()
    private val strongIndexes = ConcurrentHashMap<Int, PhoenixSectionSearchIndex>()

    /**
     * Lookup is by list identity, so an equal copy misses. Two distinct lists can also share a
     * hash code.
     */
    private fun key(items: List<PlaylistItem>): Int = System.identityHashCode(items)

    fun get(items: List<PlaylistItem>): PhoenixSectionSearchIndex? =
        strongIndexes[key(items)] ?: softIndexes[key(items)]?.get()

    fun put(items: List<PlaylistItem>, index: PhoenixSectionSearchIndex) {
        val cacheKey = key(items)
        softIndexes[cacheKey] = SoftReference(index)
        val category = items.firstOrNull()?.category
        // Strong retention is decided again on every put. An empty list is kept strongly only
        // while strong catalogs are kept.
        if (PhoenixCatalogMemoryCache.keepsStrongCatalogs() || (category != null && PhoenixCatalogMemoryCache.isPinned(category))) {
            strongIndexes[cacheKey] = index
        } else {
            strongIndexes.remove(cacheKey)
        }
    }

    /**
     * Drops all strong indexes; soft references are kept.
     */
    fun clearStrong() {
        strongIndexes.clear()
    }

    fun clear() {
        strongIndexes.clear()
        softIndexes.clear()
    }
}
