/*
 * Caches section indexes by list instance. Every put stores a soft reference, and also a strong
 * one when strong catalogs are kept; get prefers the strong entry, and clear drops both.
 */
package com.briravan.app

import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

internal object PhoenixSectionIndexCache {
    private val softIndexes = ConcurrentHashMap<Int, SoftReference<PhoenixSectionIndex>>()
    private val strongIndexes = ConcurrentHashMap<Int, PhoenixSectionIndex>()

    /**
     * Identity hash, not content, so an equal list held in a different instance misses the cache.
     */
    private fun key(items: List<PlaylistItem>): Int = System.identityHashCode(items)

    fun get(items: List<PlaylistItem>): PhoenixSectionIndex? = strongIndexes[key(items)] ?: softIndexes[key(items)]?.get()

    fun put(items: List<PlaylistItem>, index: PhoenixSectionIndex) {
        val categoryKey = key(items)
        softIndexes[categoryKey] = SoftReference(index)
        if (PhoenixCatalogMemoryCache.keepsStrongCatalogs()) {
            strongIndexes[categoryKey] = index
        }
    }

    fun clear() {
        softIndexes.clear()
        strongIndexes.clear()
    }
}
