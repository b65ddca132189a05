/*
 * Keeps catalog lists in a concurrent map keyed by namespace and category name, so switching
 * playlists leaves other playlists' entries until clear. keepsStrongCatalogs reports true until
 * configure runs.
 */
package com.briravan.app

import android.app.ActivityManager
import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * The base catalogs in memory, per playlist namespace and category, so a section opens without
 * reading its file again. Low-memory devices keep the derived indexes soft only.
 */
internal object PhoenixCatalogMemoryCache {
    private val catalogs = ConcurrentHashMap<String, List<PlaylistItem>>()
    @Volatile
    private var strongCatalogs = true

    /**
     * Reads PHOENIX_ACTIVE_CACHE_NAMESPACE at each call, so get, put and remove act on whichever
     * playlist is active at that moment.
     */
    private fun key(category: PlaylistCategory) = "${PHOENIX_ACTIVE_CACHE_NAMESPACE}|${category.name}"

    fun configure(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // An unavailable ActivityManager counts as not low-RAM and keeps strong catalogs.
        strongCatalogs = activityManager?.isLowRamDevice != true
    }

    fun keepsStrongCatalogs(): Boolean = strongCatalogs

    fun get(category: PlaylistCategory): List<PlaylistItem>? = catalogs[key(category)]

    fun put(category: PlaylistCategory, items: List<PlaylistItem>) {
        catalogs[key(category)] = items
    }

    fun remove(category: PlaylistCategory) {
        catalogs.remove(key(category))
    }

    /**
     * A section whose catalog is in memory keeps its derived indexes strongly too.
     */
    fun isPinned(category: PlaylistCategory): Boolean = catalogs.containsKey(key(category))

    fun clear() = catalogs.clear()
}
