/*
 * The arguments to compareValues are swapped, so a larger year compares as smaller and 2021 sorts
 * ahead of 2019.
 */
package com.briravan.app

import java.util.Comparator
import kotlin.comparisons.compareValues

/** Newest release year first. */
class ReleaseYearDescendingComparator : Comparator<PlaylistItem> {
    override fun compare(a: PlaylistItem, b: PlaylistItem): Int =
        compareValues(b.phoenixReleaseYear(), a.phoenixReleaseYear())
}
