/*
 * Turns the rail cursor's row into a selection: rows below filterRowCount pass a special filter
 * name to onSpecialFilterChanged, with row 2 passing null when Last watch is hidden, and later
 * rows pick groups[row - filterRowCount].
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

/**
 * The rail's rows are the special filters (ALL, Recently Added, then Last watch when shown)
 * followed by the groups; activating one picks the filter or the group.
 */
internal fun activateCursor(
    onSpecialFilterChanged: (String?) -> Unit,
    showLastWatch: Boolean,
    onSelectGroup: (String) -> Unit,
    cursor: MutableIntState,
    filterRowCount: Int,
    groups: List<String>
) {
    val row = cursor.intValue
    if (row < filterRowCount) {
        onSpecialFilterChanged(
            when (row) {
                0 -> "ALL"
                1 -> "Recently Added"
                else -> if (showLastWatch) "Last watch" else null
            }
        )
    } else {
        // Example: with 3 filter rows, row 4 selects groups[1]; a row past the last group selects
        // nothing.
        groups.getOrNull(row - filterRowCount)?.let(onSelectGroup)
    }
}
