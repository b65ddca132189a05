package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.android.awaitFrame

/**
 * A section: its group rail from the section index, and the items of the selected group. Back
 * returns home.
 */
@Composable
internal fun PhoenixSectionScreen(
    title: String,
    items: List<PlaylistItem>,
    groupListState: LazyListState,
    listState: LazyListState,
    onBack: () -> Unit
) {
    val index = remember(items) { warmPhoenixSectionIndex(items) }
    val selectedGroup = remember(items) { mutableStateOf(index.groups.firstOrNull().orEmpty()) }
    val firstGroup = remember { FocusRequester() }
    Column(
        Modifier
            .fillMaxSize()
            .onKeyEvent { event -> (event.type == KeyEventType.KeyUp && (event.key == Key.Back || event.key == Key.Escape)).also { if (it) onBack() } }
            .padding(16.dp)
    ) {
        Row {
            Box(Modifier.size(40.dp).clickable(onClick = onBack)) { ComposableSingletons.closeIconContent() }
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
        }
        Row {
            LazyColumn(Modifier.width(180.dp), state = groupListState) {
                itemsIndexed(index.groups, key = { _, group -> group }) { position, group ->
                    val selected = group == selectedGroup.value
                    Text(
                        "$group (${index.groupCounts[group] ?: 0})",
                        Modifier
                            .fillMaxWidth()
                            .then(if (position == 0) Modifier.focusRequester(firstGroup) else Modifier)
                            .background(if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
                            .clickable { selectedGroup.value = group }
                            .padding(8.dp),
                        color = if (selected) Color.White else PhoenixMuted
                    )
                }
            }
            LazyColumn(Modifier.fillMaxSize(), state = listState) {
                items(index.itemsByGroup[selectedGroup.value].orEmpty()) { item ->
                    Text(item.title, Modifier.fillMaxWidth().padding(8.dp), color = Color.White)
                }
            }
        }
    }
    LaunchedEffect(index) {
        awaitFrame()
        runCatching { firstGroup.requestFocus() }
    }
}
