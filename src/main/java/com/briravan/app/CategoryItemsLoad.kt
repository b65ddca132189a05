/*
 * Resolves a category's items from the memory cache, then from disk, and returns an empty list
 * when no disk cache exists.
 */
package com.briravan.app

import android.content.Context

internal suspend fun categoryItemsLoad(
    targetCategory: PlaylistCategory,
    context: Context
): List<PlaylistItem> {
    // A cached but empty list is ignored, and the disk path is used instead.
    PhoenixCatalogMemoryCache.get(targetCategory)?.let { cached ->
        if (cached.isNotEmpty()) return cached
    }
    return if (phoenixCategoryCacheExists(context, targetCategory)) {
        if (targetCategory == PlaylistCategory.MOVIES) {
            // MOVIES are taken from the cold-start preloader's result.
            PhoenixColdStartPreloader.awaitCategory(context, targetCategory).orEmpty()
        } else {
            loadPhoenixCategoryCache(context, targetCategory)
        }
    } else {
        emptyList()
    }
}
