/*
 * Fetches fresh items for a section on the IO dispatcher, stores them in the movie or series
 * state, then clears the updating flag.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshLatestSection(
    context: Context,
    target: PlaylistCategory,
    sectionName: String,
    latestMovies: MutableState<List<PlaylistItem>>,
    movieGroup: MutableState<String>,
    latestSeries: MutableState<List<PlaylistItem>>,
    seriesGroup: MutableState<String>,
    updatingLatest: MutableState<Boolean>
) {
    try {
        val fresh = withContext(Dispatchers.IO) { fetchFreshItems(context, target, sectionName) }
        // Any category other than MOVIES, not only series, goes into the series state.
        if (target == PlaylistCategory.MOVIES) {
            latestMovies.value = fresh
            movieGroup.value = "Recently Added"
        } else {
            latestSeries.value = fresh
            seriesGroup.value = "Recently Added"
        }
    } finally {
        // Runs even when the fetch throws, so the flag is cleared on failure too.
        updatingLatest.value = false
    }
}
