/*
 * Tests whether a channel counts as sport: only live items qualify, its search text together with
 * extra must hasWord a sport word, and adult-marked items never qualify, so VOD titles with sport
 * words are excluded.
 */
package com.briravan.app

private val sportWords = listOf(
    "sport", "sports", "football", "soccer", "nba", "nfl", "nhl", "tennis", "golf", "f1", "formula 1", "ufc", "boxing",
    "cricket", "rugby", "espn", "bein", "dazn", "premier league", "liga"
)

/**
 * A sports channel or event; extra is further text to search, such as an EPG title.
 */
internal fun phoenixIsSportCandidate(item: PlaylistItem, extra: String): Boolean =
    item.category == PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item)
        && item.searchText(extra).hasWord(sportWords)
