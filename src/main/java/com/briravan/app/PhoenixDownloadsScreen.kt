/*
 * Collects the download manager's task list and splits it each time. Completed tasks appear as a
 * grid of poster cards; every other task appears as a row with pause or resume and delete
 * controls. Local state tracks the long-press selection, the one card whose PLAY and DELETE row is
 * open, the ids awaiting confirmation and which card last had focus. Removal happens only in the
 * confirm dialog, which acts on every id in confirmDeleteIds. CLOSE takes focus when the screen
 * first composes, and focus returns to the last card when the player or the dialog closes.
 */
package com.briravan.app

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The Downloads route: running, paused and failed tasks with their progress and speed, and the
 * downloaded grid whose cards open PLAY and DELETE; a long press selects cards for deleting
 * together. Back and the close control return home.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PhoenixDownloadsScreen(
    isTv: Boolean,
    playerOpen: Boolean,
    onPlay: (PhoenixDownloadTask) -> Unit,
    onBack: () -> Unit
) {
    // A new list from the manager recomposes the screen, rebuilding both filtered lists and
    // everything keyed on them.
    val tasks by PhoenixDownloadManager.state.collectAsState()
    val downloaded = tasks.filter { it.status == PhoenixDownloadStatus.COMPLETED }
    // Every status but COMPLETED counts as active, so failed tasks stay among the rows with their
    // error.
    val active = tasks.filter { it.status != PhoenixDownloadStatus.COMPLETED }
    val close = remember { FocusRequester() }
    val downloadedTab = remember { FocusRequester() }
    // Keyed on the count, so the requesters are rebuilt whenever the completed count changes.
    // requesters[i] always belongs to downloaded[i].
    val requesters = remember(downloaded.size) { List(downloaded.size) { FocusRequester() } }
    // Ids added by a long press. The bulk delete button shows while this holds any.
    val selectedIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Only one card at a time can show its PLAY and DELETE row, since this holds a single id.
    val overlayItemId = remember { mutableStateOf<String?>(null) }
    // The confirm dialog is shown exactly while this set is not empty.
    val confirmDeleteIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val focusedProgressId = remember { mutableStateOf<String?>(null) }
    // The card that focus returns to after the player or the dialog. Its id is kept even after
    // that card is deleted, which the lookup below handles.
    val focusedDownloadedId = remember { mutableStateOf<String?>(null) }
    // These three flags are shared by every card rather than kept per card, which is why the red
    // card border also checks focusedDownloadedId.
    val cardFocused = remember { mutableStateOf(false) }
    val playFocused = remember { mutableStateOf(false) }
    val deleteFocused = remember { mutableStateOf(false) }
    val confirmFocus = remember { FocusRequester() }
    val firstTaskFocus = remember { FocusRequester() }
    // When the player or the confirm dialog closes, focus goes back to the card last focused, or
    // to CLOSE once that card is gone.
    val returnFocus = requesters.getOrNull(downloaded.indexOfFirst { it.id == focusedDownloadedId.value }) ?: close
    // indexOfFirst gives -1 for an id no longer downloaded, and getOrNull(-1) is null, which is
    // how CLOSE becomes the target. The flag passed here is true while the player or the delete
    // dialog is open.
    PhoenixReturnFocus(playerOpen || confirmDeleteIds.value.isNotEmpty(), returnFocus)
    // phoenixBackKey sits on the outer column, so a Back press from any row or card inside reaches
    // onBack.
    Column(
        Modifier
            .fillMaxSize()
            .phoenixBackKey(onBack)
            .padding(24.dp)
    ) {
        Row {
            // Down from CLOSE goes to the first running task before the grid.
            TextButton(
                onClick = onBack,
                modifier = Modifier.phoenixFocusFrame().focusRequester(close)
                    .focusProperties { if (active.isNotEmpty()) down = firstTaskFocus },
                content = ComposableSingletons.closeButtonLabel
            )
            Text("Downloads", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
        }
        // Shown only when there are no tasks at all. With tasks but none completed, the grid below
        // is simply empty.
        if (tasks.isEmpty()) Text("No downloads yet.", color = PhoenixMuted)
        // key(task.id) ties each row's remembered actionFocus to its task, so rows that shift as
        // tasks finish keep their own requester.
        active.forEach { task -> key(task.id) {
            // Right from the row goes to its controls, and the row stays marked while they have focus.
            val actionFocus = remember { FocusRequester() }
            // Only the row equal to active.first() carries firstTaskFocus, the target of Down from
            // CLOSE.
            Row(
                Modifier
                    .fillMaxWidth()
                    .border(1.dp, if (focusedProgressId.value == task.id) PhoenixConfirmGreen else Color.Transparent)
                    .phoenixFocusFrame()
                    .then(if (task == active.first()) Modifier.focusRequester(firstTaskFocus) else Modifier)
                    .focusProperties { right = actionFocus }
                    .clickable(onClick = FocusProgressOnClick(task, focusedProgressId))
                    .padding(4.dp)
            ) {
                Column(Modifier.weight(1f)) {
                    Text(task.title, color = Color.White)
                    LinearProgressIndicator(progress = { task.progress }, modifier = Modifier.fillMaxWidth())
                    // For example, DOWNLOADING at progress 0.375 and 51200 bytes per second reads
                    // "DOWNLOADING 37% · 50 KB/s". Both divisions truncate, and a blank error adds
                    // nothing.
                    Text(
                        "${task.status.name} ${(task.progress * 100).toInt()}% · " +
                            "${task.speedBytesPerSecond / 1024} KB/s" +
                            (if (task.error.isNotBlank()) " · ${task.error}" else ""),
                        color = if (task.status == PhoenixDownloadStatus.FAILED) PhoenixRed else PhoenixMuted
                    )
                }
                // One control pauses or resumes, so that focus stays on it when the task changes.
                val running = task.status == PhoenixDownloadStatus.DOWNLOADING
                    || task.status == PhoenixDownloadStatus.QUEUED
                // QUEUED counts as running and offers PAUSE; every other active status, FAILED
                // included, offers RESUME.
                TextButton(
                    onClick = {
                        if (running) PhoenixDownloadManager.pause(task.id) else PhoenixDownloadManager.resume(task.id)
                    },
                    modifier = Modifier.phoenixFocusFrame().focusRequester(actionFocus)
                ) { Text(if (running) "PAUSE" else "RESUME") }
                TextButton(onClick = ConfirmDeleteSingle(task, confirmDeleteIds), Modifier.phoenixFocusFrame()) {
                    Text("DELETE", color = PhoenixRed)
                }
            }
        } }
        Row {
            // Made focusable so that downloadedTab, which every card's focus properties receive,
            // names a control that can take focus.
            Text(
                "Downloaded",
                Modifier.phoenixFocusFrame().focusRequester(downloadedTab).focusable().padding(8.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
            // Hands the whole selection to the confirm dialog rather than deleting straight away.
            if (selectedIds.value.isNotEmpty()) {
                TextButton(onClick = { confirmDeleteIds.value = selectedIds.value }) {
                    Text("DELETE ${selectedIds.value.size} SELECTED", color = PhoenixRed)
                }
            }
        }
        // Cards are keyed by task id, or by index when keyAt yields null, so a card's remembered
        // poster and playFocus follow its task when the grid reorders.
        val keyAt = DownloadedItemKeyAt({ (it as PhoenixDownloadTask).id }, downloaded)
        // Four columns on TV, one column otherwise.
        LazyVerticalGrid(GridCells.Fixed(if (isTv) 4 else 1)) {
            items(
                downloaded.size,
                key = { index -> keyAt(index) ?: index },
                contentType = DownloadedItemContentTypeAt(DownloadedItemsNullContentType, downloaded)
            ) { index ->
                val task = downloaded[index]
                val playFocus = remember { FocusRequester() }
                // Loaded once per posterPath. A null bitmap leaves the dark 48 by 72 dp box empty.
                val poster = remember(task.posterPath) { loadPosterBitmap(task.posterPath) }
                // Every card runs this effect whenever overlayItemId changes, each with its own
                // task and playFocus.
                LaunchedEffect(overlayItemId.value) { focusPlayAfterOverlay(task, isTv, overlayItemId, playFocus) }
                // Selection green outranks the red focus border. Red needs both this card's id in
                // focusedDownloadedId and the shared cardFocused flag.
                Column(
                    Modifier
                        .padding(4.dp)
                        .border(
                            2.dp,
                            if (task.id in selectedIds.value) PhoenixConfirmGreen
                                else if (focusedDownloadedId.value == task.id && cardFocused.value) PhoenixRed
                                    else Color.Transparent
                        )
                        .focusRequester(requesters[index])
                        .focusProperties(DownloadedItemFocusProperties(
                            isTv, index, requesters, downloaded, downloadedTab
                        ))
                        .onFocusChanged(DownloadCardFocusListener(task, cardFocused, focusedDownloadedId))
                        .combinedClickable(
                            onClick = ToggleTaskSelection(task, selectedIds, overlayItemId),
                            onLongClick = { selectedIds.value = selectedIds.value + task.id }
                        )
                        .padding(6.dp)
                ) {
                    Row {
                        Box(Modifier.size(48.dp, 72.dp).background(Color(0xFF1C1C1C))) {
                            poster?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize()) }
                        }
                        Text(task.title, Modifier.padding(6.dp), color = Color.White)
                    }
                    // Opening another card's overlay replaces the id, which hides this row.
                    if (overlayItemId.value == task.id) {
                        Row {
                            Button(
                                onClick = PlayAndClearOverlay(onPlay, task, overlayItemId),
                                modifier = Modifier.focusRequester(playFocus)
                                    .onFocusChanged(PlayFocusListener(playFocused)),
                                contentPadding = PaddingValues(horizontal = 12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (playFocused.value) PhoenixConfirmGreen else Color.White
                                )
                            ) { ComposableSingletons.playButtonContent() }
                            Button(
                                onClick = ConfirmDeleteSingle(task, confirmDeleteIds),
                                modifier = Modifier.onFocusChanged(DeleteFocusListener(deleteFocused)),
                                contentPadding = PaddingValues(horizontal = 12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (deleteFocused.value) PhoenixRed else Color(0xFF5C1A1A)
                                )
                            ) { ComposableSingletons.deleteRowContent() }
                        }
                    }
                }
            }
        }
    }
    if (confirmDeleteIds.value.isNotEmpty()) {
        Column(
            Modifier.phoenixOverlay { confirmDeleteIds.value = emptySet() }.padding(32.dp)
        ) {
            ComposableSingletons.deleteWarningText()
            // Confirming stops and deletes every id in the set and removes those ids from the
            // selection. It then empties the set and closes any card's overlay, so no PLAY remains
            // for a removed task.
            Row {
                // A light container, on which the red label reads.
                Button(
                    onClick = {
                        confirmDeleteIds.value.forEach(PhoenixDownloadManager::stopAndDelete)
                        selectedIds.value = selectedIds.value - confirmDeleteIds.value
                        confirmDeleteIds.value = emptySet()
                        overlayItemId.value = null
                    },
                    modifier = Modifier.phoenixFocusFrame().padding(3.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                    content = ComposableSingletons.deleteButtonLabel
                )
                // CANCEL holds confirmFocus, so the dialog opens on the choice that deletes
                // nothing.
                TextButton(
                    onClick = { confirmDeleteIds.value = emptySet() },
                    modifier = Modifier.phoenixFocusFrame().focusRequester(confirmFocus),
                    content = ComposableSingletons.cancelButtonLabel
                )
            }
        }
        // The effect leaves composition along with the dialog, so it runs again each time the
        // dialog reopens rather than on every recomposition.
        LaunchedEffect(Unit) { requestControllerFocus(confirmFocus) }
    }
    // Runs once on entry. runCatching swallows the exception requestFocus throws when CLOSE is not
    // yet attached.
    LaunchedEffect(Unit) { runCatching { close.requestFocus() } }
}
