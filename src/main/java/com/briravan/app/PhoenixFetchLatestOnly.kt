/*
 * Takes its items from the first available source: a due refresh, which passes false so a blocked
 * sync falls through, then the memory cache, then the cache file. The top sixty are stored in
 * PhoenixRecentlyAddedMemoryCache under namespace|category.
 */
package com.briravan.app

import android.content.Context

/**
 * The newest sixty titles of a section, by when the provider added them, then by release year
 * and title; the catalog is brought up to date first when it is due.
 */
internal suspend fun phoenixFetchLatestOnly(context: Context, category: PlaylistCategory): List<PlaylistItem> {
    val items = phoenixBackgroundRefreshBaseCatalogIfDue(context, category, false)
        ?: PhoenixCatalogMemoryCache.get(category)
        ?: loadPhoenixCategoryCache(context, category)
    val latest = items.sortedWith(
        compareByDescending<PlaylistItem> { phoenixRecentlyAddedRank(it, 0L) }
            .then(TitleThenByComparator(ReleaseYearDescendingComparator()))
    ).take(60)
    PhoenixRecentlyAddedMemoryCache.put("${PHOENIX_ACTIVE_CACHE_NAMESPACE}|${category.name}", latest)
    return latest
}
