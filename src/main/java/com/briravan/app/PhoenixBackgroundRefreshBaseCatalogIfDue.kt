/*
 * Re-downloads one base category only when its cache file exists and its recorded sync is at least
 * twelve hours old, then stamps a fresh sync time.
 */
package com.briravan.app

import android.content.Context

private const val BASE_CATALOG_REFRESH_MS = 12L * 60 * 60 * 1000

/**
 * Downloads a base catalog again once it is older than twelve hours. Null when nothing was due,
 * or when foreground work holds syncs back and blocking was not allowed.
 */
internal suspend fun phoenixBackgroundRefreshBaseCatalogIfDue(
    context: Context,
    category: PlaylistCategory,
    allowBlocking: Boolean
): List<PlaylistItem>? {
    // Returns before entering runPhoenixCategorySync, so a blocked call never starts the sync.
    if (!allowBlocking && PhoenixBackgroundCatalogSyncState.blocked()) return null
    return runPhoenixCategorySync {
        val last = phoenixPreferences(context).getLong(
            "section_sync_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}", 0L
        )
        // A missing timestamp reads as 0 and so counts as due. A category without a cache is never
        // downloaded here.
        if (!phoenixCategoryCacheExists(context, category) ||
            System.currentTimeMillis() - last < BASE_CATALOG_REFRESH_MS
        ) {
            return@runPhoenixCategorySync null
        }
        // first throws if baseCatalogKeys has no entry for the category.
        val type = baseCatalogKeys.first { it.first == category }.second
        val items = loadPhoenixCatalogType(
            context, getPhoenixDeviceId(context), type, phoenixActiveXtreamCredentials(context)
        )
        // Saved only after the download returns, so a download that throws leaves the category
        // due.
        savePhoenixSectionSync(context, category)
        items
    }
}
