/*
 * Gives blocking access to base catalog categories and smart sections, running at most one load
 * per key at a time. Each lookup first reads the in-memory cache without a lock. On a miss it
 * takes that key's own lock and checks again before loading, so a caller that waited reuses the
 * finished result. Different keys load in parallel. start only configures the memory cache with
 * the application context.
 */
package com.briravan.app

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

object PhoenixColdStartPreloader {
    private val categoryLocks: ConcurrentHashMap<PlaylistCategory, Any> =
        PlaylistCategory.values()
            .associateWithTo(ConcurrentHashMap<PlaylistCategory, Any>()) { Any() }

    /**
     * Only these five strings have locks, so awaitSmart throws NoSuchElementException for any
     * other category on a cache miss.
     */
    private val smartLocks: ConcurrentHashMap<String, Any> =
        listOf(
            "sports",
            "live_kids",
            "kids",
            "documentary",
            "anime"
        ).associateWithTo(ConcurrentHashMap<String, Any>()) { Any() }

    // Double-checked load of a base category, serialized per category.
    private fun loadBase(context: Context, category: PlaylistCategory): List<PlaylistItem>? {
        val cached = PhoenixCatalogMemoryCache.get(category)
        if (cached != null) return cached
        return synchronized(categoryLocks.getValue(category)) {
            PhoenixCatalogMemoryCache.get(category) ?: loadPhoenixCategoryCache(
                context,
                category
            )
        }
    }

    fun start(context: Context) {
        PhoenixCatalogMemoryCache.configure(context.applicationContext)
    }

    fun awaitCategory(context: Context, category: PlaylistCategory): List<PlaylistItem>? {
        return loadBase(context.applicationContext, category)
    }

    fun awaitSmart(context: Context, category: String): List<PlaylistItem>? {
        // Lock-free fast path, so cached sections never wait behind a load of the same key.
        PHOENIX_SMART_SECTION_CACHE[category]?.items?.let { return it }
        return synchronized(smartLocks.getValue(category)) {
            PHOENIX_SMART_SECTION_CACHE[category]?.items
                ?: loadPhoenixSmartCategoryItems(context.applicationContext, category)
        }
    }
}
