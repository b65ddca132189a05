/*
 * Stores the section under key with its items also split into live, movies and series lists, each
 * in the original order; any other category stays only in the full list.
 */
package com.briravan.app

/**
 * Splits a smart section by base category into PhoenixPreparedSmartCache.
 */
internal fun phoenixCachePreparedSmartSection(key: String, items: List<PlaylistItem>) {
    PhoenixPreparedSmartCache.put(
        key,
        PhoenixPreparedSmartSection(
            items,
            items.filter { it.category == PlaylistCategory.LIVE },
            items.filter { it.category == PlaylistCategory.MOVIES },
            items.filter { it.category == PlaylistCategory.SERIES }
        )
    )
}
