/*
 * Pairs each base playlist category with its lowercase string key, in a fixed order.
 */
package com.briravan.app

internal val baseCatalogKeys = listOf(
    PlaylistCategory.LIVE to "live",
    PlaylistCategory.MOVIES to "movies",
    PlaylistCategory.SERIES to "series"
)
