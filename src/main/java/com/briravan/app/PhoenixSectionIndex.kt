/*
 * Holds playlist items split into named groups, with the group order and a count for each group.
 */
package com.briravan.app

internal data class PhoenixSectionIndex(
    val groups: List<String>,
    val itemsByGroup: Map<String, List<PlaylistItem>>,
    val groupCounts: Map<String, Int>
)
