/*
 * Tests whether a channel counts as live kids: only live items qualify, and they must not be
 * adult-marked and must hasWord one of the kids words.
 */
package com.briravan.app

private val kidsWords = listOf(
    "kids", "kid", "children", "cartoon", "cartoons", "junior", "disney", "nickelodeon", "nick jr", "baby", "family"
)

internal fun phoenixIsLiveKidsCandidate(item: PlaylistItem): Boolean =
    item.category == PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item) && item.searchText().hasWord(kidsWords)
