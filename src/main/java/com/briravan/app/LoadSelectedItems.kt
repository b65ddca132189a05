/*
 * Delegates straight to loadPhoenixCategoryCache, skipping the PhoenixCatalogMemoryCache lookup.
 */
package com.briravan.app

import android.content.Context

internal suspend fun loadSelectedItems(context: Context, targetCategory: PlaylistCategory): List<PlaylistItem> =
    loadPhoenixCategoryCache(context, targetCategory)
