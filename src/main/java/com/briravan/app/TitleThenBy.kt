/*
 * Wraps another item comparator and adds a title tiebreak.
 */
package com.briravan.app

/**
 * Ties from the wrapped comparator fall back to case-insensitive title order.
 */
internal class TitleThenBy(
    private val comparator: Comparator<PlaylistItem>
) : Comparator<PlaylistItem> {
    override fun compare(a: PlaylistItem, b: PlaylistItem): Int {
        val base = comparator.compare(a, b)
        // Example: the wrapped comparator ties "beta" and "Alpha"; "alpha" sorts first, so the
        // result is positive.
        return if (base != 0) base else compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
