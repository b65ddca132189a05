/*
 * Tests whether an item counts as a documentary: any category qualifies, live included, when it is
 * not adult-marked and its search text hasWord a documentary word.
 */
package com.briravan.app

private val documentaryWords = listOf(
    "documentary", "documentaries", "docu", "nat geo", "national geographic", "discovery", "history", "wildlife",
    "nature"
)

internal fun phoenixIsDocumentaryCandidate(item: PlaylistItem): Boolean =
    !phoenixContainsAdultMarker(item) && item.searchText().hasWord(documentaryWords)
