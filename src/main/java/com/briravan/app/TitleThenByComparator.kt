/*
 * Compares by thenBy first and uses the lowercased title only on a tie, so "apple" and "Apple"
 * still tie.
 */
package com.briravan.app

import java.util.Comparator
import kotlin.comparisons.compareValues

class TitleThenByComparator(
    private val thenBy: Comparator<PlaylistItem>,
) : Comparator<PlaylistItem> {
    override fun compare(a: PlaylistItem, b: PlaylistItem): Int =
        thenBy.compare(a, b).takeIf { it != 0 }
            ?: compareValues(a.title.lowercase(), b.title.lowercase())
}
