/*
 * Resets one category's two lists to their first item by matching the category string to its pair
 * of LazyListState objects and jumping each one to index 0. Because it suspends, it must run
 * inside a coroutine.
 */
package com.briravan.app

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the group list and the item list of the given category back to the top. */
internal suspend fun scrollCategoryToStart(
    category: String,
    liveGroupListState: LazyListState,
    liveListState: LazyListState,
    movieGroupListState: LazyListState,
    movieListState: LazyListState,
    seriesGroupListState: LazyListState,
    seriesListState: LazyListState,
    sportsGroupListState: LazyListState,
    sportsListState: LazyListState,
    liveKidsGroupListState: LazyListState,
    liveKidsListState: LazyListState,
    kidsGroupListState: LazyListState,
    kidsListState: LazyListState,
    animeGroupListState: LazyListState,
    animeListState: LazyListState,
) {
    // Matching is exact and case-sensitive, so an unmatched string, such as "Live", scrolls
    // nothing and returns normally.
    when (category) {
        "live" -> {
            // Each scroll has its own runCatching, so if the group list throws, the item list
            // still scrolls. Any exception is discarded, not passed to the caller.
            runCatching { liveGroupListState.scrollToItem(0) }
            runCatching { liveListState.scrollToItem(0) }
        }
        "movies" -> {
            runCatching { movieGroupListState.scrollToItem(0) }
            runCatching { movieListState.scrollToItem(0) }
        }
        "series" -> {
            runCatching { seriesGroupListState.scrollToItem(0) }
            runCatching { seriesListState.scrollToItem(0) }
        }
        "sports" -> {
            runCatching { sportsGroupListState.scrollToItem(0) }
            runCatching { sportsListState.scrollToItem(0) }
        }
        "kids" -> {
            runCatching { kidsGroupListState.scrollToItem(0) }
            runCatching { kidsListState.scrollToItem(0) }
        }
        "documentary" -> {
            runCatching { liveKidsGroupListState.scrollToItem(0) }
            runCatching { liveKidsListState.scrollToItem(0) }
        }
        "anime" -> {
            // scrollToItem jumps straight to the item without animating, so both lists land on the
            // top at once.
            runCatching { animeGroupListState.scrollToItem(0) }
            runCatching { animeListState.scrollToItem(0) }
        }
    }
}
