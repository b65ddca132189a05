/*
 * Swaps the arguments to compareValues, so an item from 2021 sorts before one from 2019.
 */
package com.briravan.app

/**
 * Newer release year sorts first, and equal years tie at 0.
 */
internal object ReleaseYearDescending : Comparator<PlaylistItem> {
    override fun compare(a: PlaylistItem, b: PlaylistItem): Int {
        return compareValues(b.phoenixReleaseYear(), a.phoenixReleaseYear())
    }
}
