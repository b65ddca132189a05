/*
 * Gives a category's items from its cache, or downloads them with the active provider account when
 * the cache is empty.
 */
package com.briravan.app

import android.content.Context

/**
 * The category's items, downloaded first when no cache holds them.
 */
internal suspend fun ensurePhoenixCategoryDownloaded(context: Context, category: PlaylistCategory): List<PlaylistItem> =
    runPhoenixCategorySync {
        // Read inside the sync, so a download that was running when this was called is used.
        val stored = loadPhoenixCategoryCache(context, category)
        if (stored.isNotEmpty()) return@runPhoenixCategorySync stored
        // Maps the category to its section type; first throws when the list has no pair for it.
        val type = baseCatalogKeys.first { it.first == category }.second
        // The credentials call throws when there is no active Xtream playlist.
        loadPhoenixCatalogType(context, getPhoenixDeviceId(context), type, phoenixActiveXtreamCredentials(context))
    }
