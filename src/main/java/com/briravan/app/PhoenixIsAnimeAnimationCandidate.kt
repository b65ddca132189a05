/*
 * Tests whether an item counts as anime: it must be non-live, not adult-marked, and hasWord must
 * match one of the anime words.
 */
package com.briravan.app

private val animeWords = listOf("anime", "manga", "crunchyroll")

internal fun phoenixIsAnimeAnimationCandidate(item: PlaylistItem): Boolean =
    item.category != PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item) && item.searchText().hasWord(animeWords)
