/*
 * Fetches the latest entries off the main thread, keeps those matching the anime smart section,
 * and publishes them to the movie or series state with the group label set.
 */
package com.briravan.app

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshLatestAnimeSection(
    target: PlaylistCategory,
    context: Context,
    latestMovies: MutableState<List<PlaylistItem>>,
    movieGroup: MutableState<String>,
    latestSeries: MutableState<List<PlaylistItem>>,
    seriesGroup: MutableState<String>,
    updatingLatest: MutableState<Boolean>,
) {
    try {
        val freshAnime = withContext(Dispatchers.IO) {
            phoenixFetchLatestOnly(context, target)
                .filter { phoenixLatestMatchesSmartSection("anime", it) }
        }
        // Any target other than MOVIES is written to the series state.
        if (target == PlaylistCategory.MOVIES) {
            latestMovies.value = freshAnime
            movieGroup.value = "Recently Added"
        } else {
            latestSeries.value = freshAnime
            seriesGroup.value = "Recently Added"
        }
    } finally {
        // Clears the flag even if the fetch throws; the exception still propagates.
        updatingLatest.value = false
    }
}
