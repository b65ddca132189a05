/*
 * Tests whether an item counts as kids animation: it must be non-live, not adult-marked, and
 * hasWord must match an animation, studio or family word.
 */
package com.briravan.app

private val animationWords = listOf("animation", "animated", "cartoon", "cartoons", "kids", "family", "pixar", "disney")

internal fun phoenixIsKidsAnimationCandidate(item: PlaylistItem): Boolean =
    item.category != PlaylistCategory.LIVE && !phoenixContainsAdultMarker(item)
        && item.searchText().hasWord(animationWords)
