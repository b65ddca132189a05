/*
 * Refreshes one section's cache from the provider, then returns the refreshed items or what the
 * cache holds.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Streams one section of the provider into its cache and reads it back.
 */
internal suspend fun loadPhoenixCatalogType(
    context: Context,
    deviceId: String,
    sectionType: String,
    xtream: XtreamCredentials
): List<PlaylistItem> = withContext(Dispatchers.IO) {
    // Maps the section type to its category; throws when no pair matches.
    val category = baseCatalogKeys.first { it.second == sectionType }.first
    // The refresh runs with no-op progress callbacks, and coroutineScope returns only after all of
    // its children finish.
    val live = coroutineScope {
        refreshCategoryCatalog(context, category, sectionType, xtream, {}, { _, _ -> }, { _, _ -> }, { _, _ -> })
    }.third
    // A null third value falls back to reading the cache file.
    live ?: loadPhoenixCategoryCache(context, category)
}
