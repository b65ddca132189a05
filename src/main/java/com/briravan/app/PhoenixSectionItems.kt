/*
 * Lays out a section's items in rows of one, two or four inside a lazy column that takes D-pad
 * keys itself and keeps a flat cursor index over items. The key handler, the click handlers and
 * the 1.5 s OK timer share the cursor, the OK press time and the long-press flag. Live items open
 * through a preview step held in localPreview and state.livePreviewItem. Other items open directly
 * and show posters that wait on a shared scroll gate.
 */
package com.briravan.app

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The items of a section: live channels in a column that previews first and plays on a second
 * press, movies and series in a grid of posters. A long press sets or clears a favourite, or with
 * hidden content on, hides or shows the item.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PhoenixSectionItems(
    state: PhoenixAppState,
    category: PlaylistCategory,
    items: List<PlaylistItem>,
    listState: LazyListState,
    isTelevision: Boolean,
    itemsFocus: FocusRequester,
    railFocus: FocusRequester,
    searchFocus: FocusRequester,
    onPlayItem: (PlaylistItem) -> Unit
) {
    val context = LocalContext.current
    // Flat index into items, reset to 0 when the list changes; its row is cursor / columns.
    val cursor = remember(items) { mutableIntStateOf(0) }
    // Time of the pending OK press, 0 when none; it is passed to the key handler and drives the
    // hide timer.
    val okDownAt = remember { mutableLongStateOf(0L) }
    val longTriggered = remember { mutableStateOf(false) }
    // Starts as a blank item and resets with the list; its key is passed on every live open.
    val localPreview = remember(items) { mutableStateOf(PlaylistItem("", "", category)) }
    // One gate for every poster in this list, set from the scroll collector below.
    val posterScrollGate = remember { AtomicBoolean(false) }
    var focused by remember { mutableStateOf(false) }
    val live = category == PlaylistCategory.LIVE
    // E.g. a TV movie grid of 10 items gives rows of 4, 4 and 2.
    val columns = if (live) 1 else if (isTelevision) 4 else 2
    val rows = remember(items, columns) { items.chunked(columns) }
    // Favourites and the preview recompose the rows when they change.
    val revision = PhoenixMediaState.revision
    // Re-read only when revision changes; the long click bumps it after toggling.
    val favourites = remember(revision) { PhoenixFavoritesMemory.values }

    fun open(item: PlaylistItem) {
        // Live items pass the last previewed item's key to PreviewOrPlayAction; others play at
        // once.
        if (live) PreviewOrPlayAction(
            localPreview.value.phoenixLazyMediaKey(), item, onPlayItem, { state.livePreviewItem.value = it },
            localPreview
        )()
        else onPlayItem(item)
    }
    // With hidden content on, a long hold or touch asks for the PIN to hide or show the item.
    val hideItemsEnabled = state.hiddenContentEnabled.value
    // Stores the item as pending and sets the PIN dialog mode; the timer and long click both route
    // here.
    val hideItem: (PlaylistItem) -> Unit = { item ->
        state.pendingHiddenItem.value = item
        state.pinDialogMode.value = PhoenixPinMode.HIDE_CATEGORY
    }
    // Live lists get a handler without column count, search or rail focus.
    val keyHandler: (KeyEvent) -> Boolean = if (live) {
        TvControllerKeyHandler(items, hideItemsEnabled, hideItem, ::open, cursor, okDownAt, longTriggered, context)
    } else {
        TvNavigationKeyHandler(
            items, columns, searchFocus, railFocus, hideItemsEnabled, hideItem, ::open, cursor, okDownAt, longTriggered,
            context
        )
    }
    // A held OK hides after 1.5 s, as the rail's long press opens the group menu. The PIN dialog
    // takes the release, so the press is forgotten here.
    LaunchedEffect(okDownAt.longValue, hideItemsEnabled) {
        // Captured so the check after the delay knows the same press is still held; a new press or
        // release changes okDownAt and restarts this effect.
        val pressedAt = okDownAt.longValue
        if (pressedAt == 0L || !hideItemsEnabled) return@LaunchedEffect
        delay(1_500)
        if (okDownAt.longValue == pressedAt) {
            okDownAt.longValue = 0L
            // getOrNull keeps an out-of-range cursor, such as on an empty list, from throwing.
            items.getOrNull(cursor.intValue)?.let(hideItem)
        }
    }
    // Back from the player or the PIN dialog returns focus to the items.
    PhoenixReturnFocus(state.selectedStream.value != null || state.pinDialogMode.value != null, itemsFocus)
    LaunchedEffect(listState) {
        // Every change of isScrollInProgress goes to ScrollGateCollector with the posters' gate.
        snapshotFlow { listState.isScrollInProgress }.collect(ScrollGateCollector(posterScrollGate))
    }
    LaunchedEffect(cursor.intValue) {
        val row = cursor.intValue / columns
        // Scrolls only when the cursor's row is off screen: cursor 9 with 4 columns is row 2; a
        // failed scroll is dropped.
        if (row !in listState.layoutInfo.visibleItemsInfo.map { it.index }) runCatching { listState.scrollToItem(row) }
    }

    if (live) state.livePreviewItem.value?.let { PhoenixLivePreview(it, isTelevision) }
    LazyColumn(
        Modifier
            .fillMaxSize()
            .focusRequester(itemsFocus)
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent(keyHandler)
            .focusable(),
        state = listState
    ) {
        // The row index is appended so rows whose first items share a key still get distinct keys.
        items(
            rows.size,
            key = ItemsIndexedKeyFunction({ row, _ -> rows[row].first().phoenixLazyMediaKey() + "#$row" }, rows),
            contentType = LazyItemContentType({ "row" }, rows)
        ) { row ->
            Row {
                rows[row].forEachIndexed { column, item ->
                    val position = row * columns + column
                    // Needs both list focus and a matching position, so losing focus drops the
                    // border.
                    val selected = focused && position == cursor.intValue
                    val label = (if (phoenixMediaKey(item) in favourites) "★ " else "") + item.title
                    // A click also moves the cursor there, so keys continue from the tapped item.
                    Column(
                        // On a phone the columns share the width beside the rail.
                        Modifier
                            .then(
                                if (live) Modifier.fillMaxWidth()
                                else if (isTelevision) Modifier.width(150.dp)
                                else Modifier.weight(1f)
                            )
                            .border(1.dp, if (selected) MaterialTheme.colorScheme.primary else Color.Transparent)
                            .background(
                                if (live && item == state.livePreviewItem.value) {
                                    // The previewed live item stays tinted even without focus.
                                    MaterialTheme.colorScheme.secondaryContainer
                                } else {
                                    Color.Transparent
                                }
                            )
                            .combinedClickable(
                                onClick = { cursor.intValue = position; open(item) },
                                onLongClick = {
                                    if (hideItemsEnabled) hideItem(item) else togglePhoenixFavorite(context, item)
                                    PhoenixMediaState.revision++
                                }
                            )
                            .padding(6.dp)
                    ) {
                        if (!live) PhoenixPoster(item, isTelevision, posterScrollGate)
                        Text(label, color = Color.White)
                    }
                }
                // On a phone, spacers pad a short last row so weighted items keep equal width: 1
                // item in 2 columns gets 1 spacer.
                if (!live && !isTelevision) repeat(columns - rows[row].size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
