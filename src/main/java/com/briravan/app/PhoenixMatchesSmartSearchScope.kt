/*
 * Maps a smart-section key to its candidate test. Unknown keys match nothing, and sports is tested
 * with empty extra text.
 */
package com.briravan.app

/**
 * Whether an item belongs to the smart section being searched; any item without one.
 */
internal fun phoenixMatchesSmartSearchScope(
    item: PlaylistItem,
    smartCategory: String?
): Boolean = when (smartCategory) {
    // Null means an unscoped search. The "kids" key splits by category: live items take the live
    // kids test and all others take the animation test.
    null -> true
    "sports" -> phoenixIsSportCandidate(item, "")
    "live_kids" -> phoenixIsLiveKidsCandidate(item)
    "kids" -> if (item.category == PlaylistCategory.LIVE) phoenixIsLiveKidsCandidate(item)
        else phoenixIsKidsAnimationCandidate(item)
    "documentary" -> phoenixIsDocumentaryCandidate(item)
    "anime" -> phoenixIsAnimeAnimationCandidate(item)
    else -> false
}
