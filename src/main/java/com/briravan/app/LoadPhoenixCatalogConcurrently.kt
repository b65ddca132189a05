/*
 * Runs the live, movies and series loads in parallel on the IO dispatcher, then appends their
 * results to allItems in that fixed order.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadPhoenixCatalogConcurrently(
    allItems: MutableList<PlaylistItem>,
    context: Context,
    deviceId: String,
    xtream: XtreamCredentials
): Boolean {
    val live = async(Dispatchers.IO) { loadPhoenixLiveSection(context, deviceId, xtream) }
    val movies = async(Dispatchers.IO) { loadPhoenixMoviesSection(context, deviceId, xtream) }
    val series = async(Dispatchers.IO) { loadPhoenixSeriesSection(context, deviceId, xtream) }
    allItems += live.await()
    allItems += movies.await()
    // The returned flag reflects only the series addition, so it is false when that section comes
    // back empty.
    return allItems.addAll(series.await())
}
