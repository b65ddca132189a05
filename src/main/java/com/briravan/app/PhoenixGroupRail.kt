/*
 * Draws rows as one lazy column: the first filterRowCount rows are filters and the rest are
 * groups. A group tap calls onGroup with the name, and a filter tap calls onFilter with the index.
 * selectedRow gets the filled background and white text. The primary border marks cursor only
 * while the rail holds focus, so an unfocused rail shows no cursor. The caller owns cursor and
 * moves it; this code only reads it.
 */
package com.briravan.app

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The rail's rows; the remote moves its cursor, a touch picks a row and a long touch opens the
 * group menu.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PhoenixGroupRail(
    rows: List<String>,
    filterRowCount: Int,
    counts: Map<String, Int>,
    selectedRow: Int,
    cursor: MutableIntState,
    movingGroup: String?,
    groupListState: LazyListState,
    modifier: Modifier,
    onFilter: (Int) -> Unit,
    onGroup: (String) -> Unit,
    onGroupLongPress: (String) -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    // Before the rail's own modifier, which brings its focusable, so that its focus is seen.
    LazyColumn(
        Modifier.onFocusChanged { focused = it.hasFocus || it.isFocused }.then(modifier),
        state = groupListState
    ) {
        items(rows.size, key = LazyItemKey({ it!! }, rows), contentType = CategoryItemTypeFunction(rows)) { row ->
            val name = rows[row]
            // Row index decides the kind: with filterRowCount 2, rows 0 and 1 are filters and row
            // 2 onward are groups.
            val isGroup = row >= filterRowCount
            // The moving marker outranks the count, so a group being moved shows "↕ Drama" without
            // its count. A group missing from counts shows "(0)".
            val label = when {
                name == movingGroup -> "↕ $name"
                isGroup -> "$name (${counts[name] ?: 0})"
                else -> name
            }
            // Filters get no long press, since onLongClick is null for them. The cursor border
            // also needs the rail-level focused flag.
            Text(
                label,
                Modifier
                    .fillMaxWidth()
                    .background(
                        if (row == selectedRow) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent
                    )
                    .border(
                        2.dp,
                        if (focused && row == cursor.intValue) MaterialTheme.colorScheme.primary else Color.Transparent
                    )
                    .combinedClickable(
                        onClick = { if (isGroup) onGroup(name) else onFilter(row) },
                        onLongClick = if (isGroup) ({ onGroupLongPress(name) }) else null
                    )
                    .padding(8.dp),
                color = if (row == selectedRow) Color.White else PhoenixMuted
            )
        }
    }
}
