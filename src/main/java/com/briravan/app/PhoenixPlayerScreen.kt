/*
 * Plays the selected item on one ExoPlayer that lives as long as this screen. A live item takes
 * the preview's player from PhoenixLivePlayerHandoff; any other item gets a new one. An effect
 * keyed on item resolves the playable URL and switches media, a polling loop mirrors position,
 * duration and the playing flag into Compose state four times a second, and a disposable effect
 * either hands the player back to the preview or releases it. Keys, drags, control clicks and the
 * channel browser all work through shared state holders, and every choice of another item only
 * sets state.selectedStream.
 */
package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The player over the browser: the stream of the selected item (a series from its first
 * episode), its controls, and for live channels the channel browser. A live channel coming from
 * its preview keeps the preview's player.
 */
@Composable
internal fun PhoenixPlayerScreen(
    state: PhoenixAppState,
    item: PlaylistItem,
    isTelevision: Boolean,
    onBack: () -> Unit,
    onOpenDownloads: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Without a queue the item plays alone, so step and the channel browser see a one-item list.
    val queue = state.playerQueue.value.ifEmpty { listOf(item) }
    // Remembered without a key, so a new item reuses this player. Only a live item may take the
    // preview's player, and a null from take falls back to building one.
    val player = remember {
        (if (item.category == PlaylistCategory.LIVE) PhoenixLivePlayerHandoff.take(item.streamUrl) else null)
            ?: ExoPlayer.Builder(context).build()
    }
    val playerState = remember { mutableStateOf<ExoPlayer?>(player) }
    // Atomic holders that the exit path and the key handler share. handPlayerBackOnDispose decides
    // at dispose time between handing the player back and releasing it.
    val latestPlayerRef = remember { AtomicReference<ExoPlayer?>(player) }
    val handPlayerBackOnDispose = remember { AtomicBoolean(false) }
    val showResumeChoice = remember { mutableStateOf(false) }
    val showChannelBrowser = remember { mutableStateOf(false) }
    val showSubtitleMenu = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showSpeedMenu = remember { mutableStateOf(false) }
    val controlsVisible = remember { mutableStateOf(false) }
    val headerVisible = remember { mutableStateOf(false) }
    val controlInteractionToken = remember { mutableIntStateOf(0) }
    val switchedLiveChannel = remember { mutableStateOf(false) }
    val controlsRowFocused = remember { mutableStateOf(false) }
    val headerFocused = remember { mutableStateOf(false) }
    val seekBarFocused = remember { mutableStateOf(false) }
    val channelBrowserSession = remember { mutableIntStateOf(0) }
    val playerRootFocused = remember { mutableStateOf(false) }
    val durationMs = remember { mutableLongStateOf(0L) }
    val positionMs = remember { mutableLongStateOf(0L) }
    // Text shown after a remote seek; null hides the line.
    val seekFeedback = remember { mutableStateOf<String?>(null) }
    val playing = remember { mutableStateOf(false) }
    // Shown under the status lines, and cleared whenever a new item starts resolving.
    val error = remember { mutableStateOf<String?>(null) }
    // The item as it plays: a series as its episode, whose title Downloads shows.
    val playingItem = remember(item) { mutableStateOf(item) }
    val playerFocus = remember { FocusRequester() }
    val primaryControlFocus = remember { FocusRequester() }
    val playerBackFocus = remember { FocusRequester() }
    val browserFocus = remember { FocusRequester() }
    // Channel browser window state. cursor is the highlighted queue index, firstIndex is the first
    // row shown, and frameRow is the cursor's row within the browserVisibleRows window.
    val browserCursor = remember { mutableIntStateOf(0) }
    val browserFrameRow = remember { mutableIntStateOf(0) }
    val browserFirstIndex = remember { mutableIntStateOf(0) }
    val browserVisibleRows = 6
    // Collected here so the download button's state is recomputed whenever the download tasks
    // change.
    val downloadTasks by PhoenixDownloadManager.state.collectAsState()

    // Every switch to another channel or queue item goes through selectedStream.
    val onSelectItem: (PlaylistItem) -> Unit = { next -> state.selectedStream.value = next }
    // The header's close and the controls' close both run this same exit path.
    val exit = {
        exitPlayerToBrowser(
            item, latestPlayerRef, handPlayerBackOnDispose, isTelevision, onBack, playerState, switchedLiveChannel
        )
    }
    // Moves relative to item's position in the queue. At either end getOrNull yields null and
    // nothing happens. If item is not in the queue, indexOf gives -1, so step(1) picks index 0 and
    // step(-1) does nothing.
    fun step(delta: Int) = queue.getOrNull(queue.indexOf(item) + delta)?.let {
        switchPlayerItem(
            item, scope, showChannelBrowser, showSubtitleMenu, showSettings, showSpeedMenu, switchedLiveChannel,
            controlsVisible, headerVisible, controlInteractionToken, isTelevision, context
        ) { onSelectItem(it) }
    }
    // Passes delta in milliseconds (the buttons use ±10 000) to seekFromRemote, together with the
    // focus and feedback holders it updates.
    fun seek(delta: Long) = seekFromRemote(
        scope, playerState, isTelevision, controlsVisible, headerVisible, controlInteractionToken, showChannelBrowser,
        controlsRowFocused, headerFocused, seekBarFocused, primaryControlFocus, positionMs, seekFeedback, delta
    )

    // A new item plays on the same player; the one taken from the preview already plays it.
    LaunchedEffect(item) {
        error.value = null
        // A series resolves to its first episode. A failure shows its message, or a fallback, and
        // returns before the media is touched, so the previous stream keeps playing.
        val playing = runCatching { resolvePhoenixFirstEpisodeItem(item) }
            .getOrElse { error.value = it.message ?: "This title cannot be played."; return@LaunchedEffect }
        val url = resolvePlayableUrl(playing)
        if (player.currentMediaItem?.uri != url) {
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
        // Called even when the media is unchanged, so a paused player taken from the preview
        // resumes.
        player.play()
        // Set only after a successful resolve, so Downloads names the episode that is actually
        // playing.
        playingItem.value = playing
        // A downloaded file's play keeps Last watch on the catalog's stream (BriraVanApp's onPlay).
        if (url.startsWith("http")) saveLastWatch(context, playing)
    }
    // Polls every 250 ms for as long as the screen lives. ExoPlayer reports an unknown duration as
    // a negative constant; it is clamped to 0 here, and the LIVE label keys on that 0.
    LaunchedEffect(player) {
        while (true) {
            positionMs.longValue = player.currentPosition
            durationMs.longValue = player.duration.coerceAtLeast(0L)
            playing.value = player.isPlaying
            delay(250)
        }
    }
    // Hidden controls give focus back to the player, so the remote keeps reaching it.
    LaunchedEffect(controlsVisible.value, showChannelBrowser.value) {
        if (!controlsVisible.value && !showChannelBrowser.value) {
            requestControllerFocus(playerFocus)
        }
    }
    LaunchedEffect(showChannelBrowser.value) {
        if (showChannelBrowser.value) {
            // Opening the browser puts the cursor on the current item, with the window placed so
            // the cursor sits on its last row. For example, cursor 8 with 6 rows gives firstIndex
            // 3 and frameRow 5, while cursor 2 gives firstIndex 0 and frameRow 2.
            browserCursor.intValue = queue.indexOf(item).coerceAtLeast(0)
            browserFirstIndex.intValue = (browserCursor.intValue - browserVisibleRows + 1).coerceAtLeast(0)
            browserFrameRow.intValue = browserCursor.intValue - browserFirstIndex.intValue
            // Moves key input to the browser column so its onKeyEvent handler receives the remote.
            requestControllerFocus(browserFocus)
        }
    }
    // While this player is on screen it is recorded as the non-PiP fullscreen player and
    // foreground sync is marked active; onDispose undoes both. compareAndSet clears the record
    // only if it still holds this player.
    DisposableEffect(player) {
        PhoenixPipState.nonPipFullscreenPlayer.set(player)
        PhoenixBackgroundCatalogSyncState.foregroundActive = true
        onDispose {
            PhoenixBackgroundCatalogSyncState.foregroundActive = false
            PhoenixPipState.nonPipFullscreenPlayer.compareAndSet(player, null)
            val url = player.currentMediaItem?.uri.orEmpty()
            // The flag is shared with exit and the key handler. When it is set, the player and its
            // URL go back to the preview and keep running; otherwise release frees the player for
            // good.
            if (handPlayerBackOnDispose.get()) {
                PhoenixLivePlayerHandoff.returnToPreview(url, player, isTelevision)
            } else {
                player.release()
            }
        }
    }

    // Rebuilt on every composition with every holder it may read or change, and attached at the
    // root through onKeyEvent.
    val keyHandler = PlaylistPlayerKeyHandler(
        isTelevision, scope, item, showResumeChoice, showChannelBrowser, showSubtitleMenu, showSettings, showSpeedMenu,
        controlsVisible, headerVisible, playerFocus, controlInteractionToken, latestPlayerRef, handPlayerBackOnDispose,
        onBack, playerState, switchedLiveChannel, controlsRowFocused, headerFocused, seekBarFocused,
        primaryControlFocus, channelBrowserSession, playerRootFocused, durationMs, positionMs, seekFeedback,
        playerBackFocus
    )
    // The root traps focus, routes keys to keyHandler and pointer input to
    // PlaylistPlayerDragHandler. The pointer handler restarts whenever queue or item changes.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .phoenixFocusTrap()
            .onKeyEvent(keyHandler)
            .pointerInput(queue, item) {
                with(PlaylistPlayerDragHandler(
                    queue, item, controlsVisible, headerVisible, showChannelBrowser, channelBrowserSession,
                    controlInteractionToken
                )) { invoke() }
            }
    ) {
        // A full-size focusable layer under the overlays. It takes focus back when the controls
        // hide, and a tap on it shows the controls.
        Box(
            Modifier.fillMaxSize().focusRequester(playerFocus)
                .onFocusChanged { playerRootFocused.value = it.isFocused }.focusable()
                .clickable {
                    showPlayerControls(
                        isTelevision, scope, controlsVisible, headerVisible, controlInteractionToken,
                        showChannelBrowser, controlsRowFocused, headerFocused, seekBarFocused, primaryControlFocus
                    )
                }
        )
        Column(Modifier.padding(16.dp)) {
            if (headerVisible.value) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The key handler receives playerBackFocus, through which it can move focus to
                    // this close button.
                    Box(
                        Modifier.size(40.dp).focusRequester(playerBackFocus)
                            .onFocusChanged { headerFocused.value = it.hasFocus }
                            .phoenixFocusFrame().clickable { exit() }
                    ) {
                        ComposableSingletons.closeIconContent()
                    }
                    Text(item.title, color = Color.White, fontSize = 18.sp)
                    // Movies and episodes can be downloaded: a series downloads the episode playing.
                    val playable = player.currentMediaItem?.uri.orEmpty()
                    // Only non-live items whose player holds an http URL get a download button, so
                    // a file already playing from disk shows none.
                    if (item.category != PlaylistCategory.LIVE && playable.startsWith("http")) {
                        // The copy carries the player's actual URL, and the extension is the text
                        // after the last dot: .../ep1.mkv gives mkv. A URL with no dot yields the
                        // whole URL as the extension.
                        val downloadItem =
                            playingItem.value.copy(
                                streamUrl = playable, streamExtension = playable.substringAfterLast('.')
                            )
                        val button = phoenixDownloadButtonState(downloadItem, downloadTasks)
                        TextButton(
                            onClick = {
                                if (button.openDownloads) onOpenDownloads() else PhoenixDownloadManager.enqueue(
                                    context, downloadItem
                                )
                            },
                            modifier = Modifier.onFocusChanged { headerFocused.value = it.hasFocus }.phoenixFocusFrame()
                        ) { Text(button.label) }
                    }
                }
            }
            // Uses item.title rather than playingItem's, so a series shows its own name while one
            // of its episodes plays.
            Text(if (playing.value) "Playing ${item.title}" else "Paused ${item.title}", color = Color.White)
            // Shows whole seconds: 65 400 ms of 3 600 000 reads "65s / 3600s". A zero duration, as
            // for a live stream or before loading, shows LIVE.
            Text(
                if (durationMs.longValue > 0) "${positionMs.longValue / 1000}s / ${durationMs.longValue / 1000}s"
                    else "LIVE",
                color = PhoenixMuted
            )
            seekFeedback.value?.let { Text(it, color = PhoenixConfirmGreen, fontSize = 20.sp) }
            error.value?.let { Text(it, color = PhoenixRed) }
        }
        // The controls row holds -10 s, previous, play/pause, next, +10 s and close. Play/pause
        // carries primaryControlFocus for the handlers.
        if (controlsVisible.value) {
            Row(
                Modifier.align(Alignment.BottomCenter).padding(16.dp)
                    .onFocusChanged { controlsRowFocused.value = it.hasFocus },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.phoenixFocusFrame().clickable { seek(-10_000) }.padding(8.dp)) {
                    ComposableSingletons.minusTenLabel()
                }
                Box(Modifier.phoenixFocusFrame().clickable { step(-1) }.padding(8.dp)) {
                    ComposableSingletons.previousIcon()
                }
                // The toggle reads the player's own isPlaying rather than the polled flag, which
                // can lag by up to 250 ms.
                Box(
                    Modifier.phoenixFocusFrame().padding(3.dp).width(96.dp).focusRequester(primaryControlFocus)
                        .background(Color.White)
                        .clickable { if (player.isPlaying) player.pause() else player.play() }
                ) {
                    if (playing.value) Text("PAUSE", Modifier.padding(12.dp), color = Color.Black)
                    else ComposableSingletons.playButtonContent()
                }
                Box(Modifier.phoenixFocusFrame().clickable { step(1) }.padding(8.dp)) {
                    ComposableSingletons.nextIcon()
                }
                Box(Modifier.phoenixFocusFrame().clickable { seek(10_000) }.padding(8.dp)) {
                    ComposableSingletons.plusTenLabel()
                }
                Box(Modifier.size(40.dp).phoenixFocusFrame().clickable { exit() }) {
                    ComposableSingletons.closeGlyphContent()
                }
            }
        }
        // TV and touch each get their own key handler. Both receive the same window holders, the
        // queue and onSelectItem.
        if (showChannelBrowser.value) {
            val browserKeys: (KeyEvent) -> Boolean = if (isTelevision) {
                TelevisionBrowserKeyHandler(
                    queue, browserVisibleRows, browserFrameRow, browserFirstIndex, browserCursor, item, onSelectItem,
                    scope, showChannelBrowser, controlsVisible, headerVisible, playerFocus, switchedLiveChannel,
                    showSubtitleMenu, showSettings, showSpeedMenu, controlInteractionToken, isTelevision, context
                )::invoke
            } else {
                BrowserKeyHandler(
                    queue, browserVisibleRows, browserCursor, item, onSelectItem, scope, showChannelBrowser,
                    controlsVisible, headerVisible, playerFocus, switchedLiveChannel, showSubtitleMenu, showSettings,
                    showSpeedMenu, browserFrameRow, browserFirstIndex
                )::invoke
            }
            // The column itself is the focus target, so keys reach browserKeys while it holds
            // focus; the rows are clickable for touch.
            Column(
                Modifier.align(Alignment.CenterEnd).width(280.dp).background(Color(0xEE111111)).padding(8.dp)
                    .focusRequester(browserFocus).onKeyEvent(browserKeys).focusable()
            ) {
                Text("Channels", color = Color.White, fontSize = 16.sp)
                // Renders only the window: browserVisibleRows items from firstIndex on. Adding the
                // row number to firstIndex gives the queue index, which the cursor border compares
                // against.
                queue.drop(browserFirstIndex.intValue).take(browserVisibleRows).forEachIndexed { row, channel ->
                    val index = browserFirstIndex.intValue + row
                    Text(
                        channel.title,
                        Modifier.fillMaxWidth()
                            .border(1.dp, if (index == browserCursor.intValue) PhoenixRed else Color.Transparent)
                            .clickable {
                                // Clicking the playing channel only closes the browser. Any other
                                // channel is marked as a live switch before it is selected.
                                if (channel == item) showChannelBrowser.value = false else {
                                    switchedLiveChannel.value = true; onSelectItem(channel)
                                }
                            }
                            .padding(6.dp),
                        color = if (channel == item) PhoenixConfirmGreen else Color.White
                    )
                }
            }
        }
    }
}
