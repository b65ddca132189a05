package com.briravan.app

import java.util.Locale

// The rules that pick the smart sections' items out of the base catalogs, by the words in an
// item's title, group and provider genre.

private fun PlaylistItem.searchText(extra: String = ""): String =
    " ${title} ${groupTitle} ${providerMetadata} $extra ".lowercase(Locale.ROOT)

private fun String.hasWord(words: List<String>): Boolean =
    words.any { word -> Regex("(^|[^\\p{L}\\p{N}])" + Regex.escape(word) + "($|[^\\p{L}\\p{N}])").containsMatchIn(this) }

private val adultWords = listOf("xxx", "adult", "adults", "18+", "porn", "erotic")
private val sportWords = listOf("sport", "sports", "football", "soccer", "nba", "nfl", "nhl", "tennis", "golf", "f1", "formula 1", "ufc", "boxing", "cricket", "rugby", "espn", "bein", "dazn", "premier league", "liga")
private val kidsWords = listOf("kids", "kid", "children", "cartoon", "cartoons", "junior", "disney", "nickelodeon", "nick jr", "baby", "family")
private val animationWords = listOf("animation", "animated", "cartoon", "cartoons", "kids", "family", "pixar", "disney")
private val documentaryWords = listOf("documentary", "documentaries", "docu", "nat geo", "national geographic", "discovery", "history", "wildlife", "nature")
private val animeWords = listOf("anime", "manga", "crunchyroll")

internal fun phoenixContainsAdultMarker(item: PlaylistItem): Boolean = item.searchText().hasWord(adultWords)

/**
 * A sports channel or event; extra is further text to search, such as an EPG title.
 */
internal fun phoenixIsSportCandidate(item: PlaylistItem, extra: String): Boolean =
    item.category == PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item) && item.searchText(extra).hasWord(sportWords)

internal fun phoenixIsLiveKidsCandidate(item: PlaylistItem): Boolean =
    item.category == PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item) && item.searchText().hasWord(kidsWords)

internal fun phoenixIsKidsAnimationCandidate(item: PlaylistItem): Boolean =
    item.category != PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item) && item.searchText().hasWord(animationWords)

internal fun phoenixIsDocumentaryCandidate(item: PlaylistItem): Boolean =
    !phoenixContainsAdultMarker(item) && item.searchText().hasWord(documentaryWords)

internal fun phoenixIsAnimeAnimationCandidate(item: PlaylistItem): Boolean =
    item.category != PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item) && item.searchText().hasWord(animeWords)
