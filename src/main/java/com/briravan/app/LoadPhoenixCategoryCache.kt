package com.briravan.app

import android.content.Context

/**
 * The category's stored items, or an empty list when there is no readable cache.
 */
internal fun loadPhoenixCategoryCache(context: Context, category: PlaylistCategory): List<PlaylistItem> =
    readPhoenixCatalogFile(phoenixExistingCategoryCacheFile(context, category))
