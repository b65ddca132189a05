/*
 * True when the item's search text matches any listed word through hasWord.
 */
package com.briravan.app

private val adultWords = listOf("xxx", "adult", "adults", "18+", "porn", "erotic")

internal fun phoenixContainsAdultMarker(item: PlaylistItem): Boolean = item.searchText().hasWord(adultWords)
