/*
 * Routes key events on the player into changes of state holders and focus requesters shared with
 * its creator. Checks run in a fixed order, and the first match wins: Back or Escape first, then
 * television handling when no modal surface is open, then live-item shortcuts while controls are
 * hidden, and last seeking, focus moves and play or pause once the player root has focus.
 * Returning true consumes the event. Returning false leaves it for other handlers, such as a
 * focused control.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * As a (KeyEvent) -> Boolean, an instance can be passed wherever a key callback that reports
 * consumption is expected. It owns no state: every parameter is a holder or requester shared with
 * the caller, so writes here reach the caller's UI.
 */
internal class PlaylistPlayerKeyHandler(
    private val isTelevisionPlayer: Boolean,
    private val controlScope: CoroutineScope,
    private val item: PlaylistItem,
    private val showResumeChoice: MutableState<Boolean>,
    private val showChannelBrowser: MutableState<Boolean>,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>,
    private val showSpeedMenu: MutableState<Boolean>,
    private val controlsVisible: MutableState<Boolean>,
    private val headerVisible: MutableState<Boolean>,
    private val playerFocusRequester: FocusRequester,
    private val controlInteractionToken: MutableIntState,
    private val latestPlayerRef: AtomicReference<ExoPlayer?>,
    private val handPlayerBackOnDispose: AtomicBoolean,
    private val onBack: () -> Unit,
    private val playerState: MutableState<ExoPlayer?>,
    private val switchedLiveChannel: MutableState<Boolean>,
    private val controlsRowFocused: MutableState<Boolean>,
    private val headerFocused: MutableState<Boolean>,
    private val seekBarFocused: MutableState<Boolean>,
    private val primaryControlFocusRequester: FocusRequester,
    private val channelBrowserSession: MutableIntState,
    private val playerRootFocused: MutableState<Boolean>,
    private val durationMs: MutableLongState,
    private val positionMs: MutableLongState,
    private val seekFeedback: MutableState<String?>,
    private val playerBackFocusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
            // Visibility of the five modal surfaces is read once per event. If any of them is
            // open, modalSurfaceVisible turns off the television, live and seek shortcuts below.
            val resumeChoiceVisible = readShowResumeChoice(showResumeChoice)
            val channelBrowserVisible = readShowChannelBrowser(showChannelBrowser)
            val subtitleMenuVisible = readShowSubtitleMenu(showSubtitleMenu)
            val settingsVisible = readShowSettings(showSettings)
            val speedMenuVisible = readShowSpeedMenu(showSpeedMenu)
            val modalSurfaceVisible =
                resumeChoiceVisible ||
                    channelBrowserVisible ||
                    subtitleMenuVisible ||
                    settingsVisible ||
                    speedMenuVisible
            // The platform key code is checked alongside the Compose Key, so Back or Escape is
            // recognized either way. When the native event is not an android.view.KeyEvent,
            // nativeCode is null and only the Key comparison can match.
            val nativeCode = (event.nativeKeyEvent as? android.view.KeyEvent)?.keyCode
            // Back and Escape close the channel browser, hide the TV controls, or leave the player.
            if (nativeCode == android.view.KeyEvent.KEYCODE_BACK ||
                nativeCode == android.view.KeyEvent.KEYCODE_ESCAPE ||
                event.key == Key.Back ||
                event.key == Key.Escape
            ) {
                // Only key down acts, yet the return below consumes key up as well, so the release
                // of Back never reaches another handler.
                if (event.type == KeyEventType.KeyDown) {
                    // Priority is fixed. An open channel browser is closed first. Otherwise, a
                    // television player whose controls show, with no subtitle, settings, speed or
                    // resume surface open, only hides controls and header. Every other case,
                    // including any non-television player, leaves the player through
                    // exitPlayerToBrowser.
                    when {
                        readShowChannelBrowser(showChannelBrowser) -> {
                            closeLiveChannelBrowser(
                                controlScope = controlScope,
                                showChannelBrowser = showChannelBrowser,
                                controlsVisible = controlsVisible,
                                headerVisible = headerVisible,
                                playerFocusRequester = playerFocusRequester,
                            )
                        }
                        isTelevisionPlayer &&
                            readControlsVisible(controlsVisible) &&
                            !readShowSubtitleMenu(showSubtitleMenu) &&
                            !readShowSettings(showSettings) &&
                            !readShowSpeedMenu(showSpeedMenu) &&
                            !readShowResumeChoice(showResumeChoice) -> {
                            writeControlsVisible(controlsVisible, false)
                            writeHeaderVisible(headerVisible, false)
                            // The token rises by one on each hide, for example from 3 to 4, so
                            // anything observing controlInteractionToken sees a new value even if
                            // the visibility flags were already false.
                            writeControlInteractionToken(
                                controlInteractionToken,
                                readControlInteractionToken(controlInteractionToken) + 1,
                            )
                        }
                        else -> exitPlayerToBrowser(
                            item = item,
                            latestPlayerRef = latestPlayerRef,
                            handPlayerBackOnDispose = handPlayerBackOnDispose,
                            isTelevisionPlayer = isTelevisionPlayer,
                            onBack = onBack,
                            playerState = playerState,
                            switchedLiveChannel = switchedLiveChannel,
                        )
                    }
                }
                return true
            }
            // When no modal is open, every path inside this block returns. The checks after it
            // therefore run only for non-television players or while a modal is open.
            if (isTelevisionPlayer && !modalSurfaceVisible) {
                // Key up and other non-down events are left unconsumed here.
                if (event.type != KeyEventType.KeyDown) return false
                // Controls are in use when they are visible and focus sits on the controls row,
                // header or seek bar. In that case, showPlayerControls still runs on each key
                // down, but false is returned so the focused control handles the key itself.
                val controlsInteractionActive = readControlsVisible(controlsVisible) && (
                    readControlsRowFocused(controlsRowFocused) ||
                        readHeaderFocused(headerFocused) ||
                        readSeekBarFocused(seekBarFocused)
                )
                if (controlsInteractionActive) {
                    showPlayerControls(
                        isTelevisionPlayer = isTelevisionPlayer,
                        controlScope = controlScope,
                        controlsVisible = controlsVisible,
                        headerVisible = headerVisible,
                        controlInteractionToken = controlInteractionToken,
                        showChannelBrowser = showChannelBrowser,
                        controlsRowFocused = controlsRowFocused,
                        headerFocused = headerFocused,
                        seekBarFocused = seekBarFocused,
                        primaryControlFocusRequester = primaryControlFocusRequester,
                    )
                    return false
                }
                // Focus is not on the controls here. Any arrow shows the controls and moves focus
                // to the primary control. Every key not listed is consumed with no action through
                // the else branch.
                when (event.key) {
                    Key.DirectionUp,
                    Key.DirectionDown,
                    Key.DirectionLeft,
                    Key.DirectionRight,
                    -> {
                        showPlayerControls(
                            isTelevisionPlayer = isTelevisionPlayer,
                            controlScope = controlScope,
                            controlsVisible = controlsVisible,
                            headerVisible = headerVisible,
                            controlInteractionToken = controlInteractionToken,
                            showChannelBrowser = showChannelBrowser,
                            controlsRowFocused = controlsRowFocused,
                            headerFocused = headerFocused,
                            seekBarFocused = seekBarFocused,
                            primaryControlFocusRequester = primaryControlFocusRequester,
                        )
                        // The focus request runs in a coroutine launched on controlScope rather
                        // than inline during key dispatch.
                        controlScope.launch {
                            requestPrimaryControlFocus(primaryControlFocusRequester)
                        }
                        return true
                    }
                    // If controls are hidden, Center or Enter opens the channel browser for live
                    // items and shows the controls for other categories. If controls are already
                    // visible, it only moves focus back to the primary control.
                    Key.DirectionCenter,
                    Key.Enter,
                    -> {
                        if (!readControlsVisible(controlsVisible)) {
                            if (item.category == PlaylistCategory.LIVE) {
                                openLiveChannelBrowser(
                                    item = item,
                                    controlsVisible = controlsVisible,
                                    headerVisible = headerVisible,
                                    showChannelBrowser = showChannelBrowser,
                                    channelBrowserSession = channelBrowserSession,
                                    controlInteractionToken = controlInteractionToken,
                                )
                            } else {
                                showPlayerControls(
                                    isTelevisionPlayer = isTelevisionPlayer,
                                    controlScope = controlScope,
                                    controlsVisible = controlsVisible,
                                    headerVisible = headerVisible,
                                    controlInteractionToken = controlInteractionToken,
                                    showChannelBrowser = showChannelBrowser,
                                    controlsRowFocused = controlsRowFocused,
                                    headerFocused = headerFocused,
                                    seekBarFocused = seekBarFocused,
                                    primaryControlFocusRequester = primaryControlFocusRequester,
                                )
                                controlScope.launch {
                                    requestPrimaryControlFocus(primaryControlFocusRequester)
                                }
                            }
                        } else {
                            controlScope.launch {
                                requestPrimaryControlFocus(primaryControlFocusRequester)
                            }
                        }
                        return true
                    }
                    else -> return true
                }
            }
            // The television block above always returns when no modal is open, so this check and
            // the next apply only to non-television players. With controls hidden, an arrow on a
            // live item shows the controls and focuses the primary control instead of reaching the
            // seek cases below.
            if (item.category == PlaylistCategory.LIVE &&
                !modalSurfaceVisible &&
                event.type == KeyEventType.KeyDown &&
                !readControlsVisible(controlsVisible) &&
                event.key in setOf(
                    Key.DirectionUp,
                    Key.DirectionDown,
                    Key.DirectionLeft,
                    Key.DirectionRight,
                )
            ) {
                showPlayerControls(
                    isTelevisionPlayer = isTelevisionPlayer,
                    controlScope = controlScope,
                    controlsVisible = controlsVisible,
                    headerVisible = headerVisible,
                    controlInteractionToken = controlInteractionToken,
                    showChannelBrowser = showChannelBrowser,
                    controlsRowFocused = controlsRowFocused,
                    headerFocused = headerFocused,
                    seekBarFocused = seekBarFocused,
                    primaryControlFocusRequester = primaryControlFocusRequester,
                )
                controlScope.launch {
                    requestPrimaryControlFocus(primaryControlFocusRequester)
                }
                return true
            }
            // On a live item with controls hidden, Center or Enter opens the channel browser
            // instead of toggling playback further down.
            if (item.category == PlaylistCategory.LIVE &&
                !modalSurfaceVisible &&
                event.type == KeyEventType.KeyDown &&
                !readControlsVisible(controlsVisible) &&
                event.key in setOf(Key.DirectionCenter, Key.Enter)
            ) {
                openLiveChannelBrowser(
                    item = item,
                    controlsVisible = controlsVisible,
                    headerVisible = headerVisible,
                    showChannelBrowser = showChannelBrowser,
                    channelBrowserSession = channelBrowserSession,
                    controlInteractionToken = controlInteractionToken,
                )
                return true
            }
            // Only non-television players get past this point, since a television player arriving
            // here has a modal open. The player root must also hold focus, and only key down is
            // handled.
            if (!readPlayerRootFocused(playerRootFocused) ||
                modalSurfaceVisible ||
                event.type != KeyEventType.KeyDown
            ) {
                return false
            }
        when (event.key) {
                // With a positive duration, Left asks seekFromRemote for a step of -10,000 ms and
                // passes it positionMs and seekFeedback. With a duration of 0 or less, the
                // controls are shown and the key is returned unconsumed.
                Key.DirectionLeft -> {
                    if (readDurationMs(durationMs) > 0L) {
                        seekFromRemote(
                            controlScope = controlScope,
                            playerState = playerState,
                            isTelevisionPlayer = isTelevisionPlayer,
                            controlsVisible = controlsVisible,
                            headerVisible = headerVisible,
                            controlInteractionToken = controlInteractionToken,
                            showChannelBrowser = showChannelBrowser,
                            controlsRowFocused = controlsRowFocused,
                            headerFocused = headerFocused,
                            seekBarFocused = seekBarFocused,
                            primaryControlFocusRequester = primaryControlFocusRequester,
                            positionMs = positionMs,
                            seekFeedback = seekFeedback,
                            deltaMs = -10_000L,
                        )
                        return true
                    }
                    showPlayerControls(
                        isTelevisionPlayer = isTelevisionPlayer,
                        controlScope = controlScope,
                        controlsVisible = controlsVisible,
                        headerVisible = headerVisible,
                        controlInteractionToken = controlInteractionToken,
                        showChannelBrowser = showChannelBrowser,
                        controlsRowFocused = controlsRowFocused,
                        headerFocused = headerFocused,
                        seekBarFocused = seekBarFocused,
                        primaryControlFocusRequester = primaryControlFocusRequester,
                    )
                    return false
                }
                // Right mirrors Left with a deltaMs of +10,000. With a duration of 0 or less, it
                // likewise shows the controls and returns false.
                Key.DirectionRight -> {
                    if (readDurationMs(durationMs) > 0L) {
                        seekFromRemote(
                            controlScope = controlScope,
                            playerState = playerState,
                            isTelevisionPlayer = isTelevisionPlayer,
                            controlsVisible = controlsVisible,
                            headerVisible = headerVisible,
                            controlInteractionToken = controlInteractionToken,
                            showChannelBrowser = showChannelBrowser,
                            controlsRowFocused = controlsRowFocused,
                            headerFocused = headerFocused,
                            seekBarFocused = seekBarFocused,
                            primaryControlFocusRequester = primaryControlFocusRequester,
                            positionMs = positionMs,
                            seekFeedback = seekFeedback,
                            deltaMs = 10_000L,
                        )
                        return true
                    }
                    showPlayerControls(
                        isTelevisionPlayer = isTelevisionPlayer,
                        controlScope = controlScope,
                        controlsVisible = controlsVisible,
                        headerVisible = headerVisible,
                        controlInteractionToken = controlInteractionToken,
                        showChannelBrowser = showChannelBrowser,
                        controlsRowFocused = controlsRowFocused,
                        headerFocused = headerFocused,
                        seekBarFocused = seekBarFocused,
                        primaryControlFocusRequester = primaryControlFocusRequester,
                    )
                    return false
                }
                // Up sets the header visible explicitly after showing the controls, then sends
                // focus to the back control rather than the primary control.
                Key.DirectionUp -> {
                    showPlayerControls(
                        isTelevisionPlayer = isTelevisionPlayer,
                        controlScope = controlScope,
                        controlsVisible = controlsVisible,
                        headerVisible = headerVisible,
                        controlInteractionToken = controlInteractionToken,
                        showChannelBrowser = showChannelBrowser,
                        controlsRowFocused = controlsRowFocused,
                        headerFocused = headerFocused,
                        seekBarFocused = seekBarFocused,
                        primaryControlFocusRequester = primaryControlFocusRequester,
                    )
                    writeHeaderVisible(headerVisible, true)
                    controlScope.launch {
                        requestPlayerBackFocus(playerBackFocusRequester)
                    }
                    return true
                }
                // Down shows the controls and sends focus to the primary control, the same target
                // the arrows use on television.
                Key.DirectionDown -> {
                    showPlayerControls(
                        isTelevisionPlayer = isTelevisionPlayer,
                        controlScope = controlScope,
                        controlsVisible = controlsVisible,
                        headerVisible = headerVisible,
                        controlInteractionToken = controlInteractionToken,
                        showChannelBrowser = showChannelBrowser,
                        controlsRowFocused = controlsRowFocused,
                        headerFocused = headerFocused,
                        seekBarFocused = seekBarFocused,
                        primaryControlFocusRequester = primaryControlFocusRequester,
                    )
                    controlScope.launch {
                        requestPrimaryControlFocus(primaryControlFocusRequester)
                    }
                    return true
                }
                // Playback toggles on the player's current isPlaying value. If playerState holds
                // no player, the toggle is skipped, but the controls are still shown and the key
                // is consumed.
                Key.DirectionCenter, Key.Enter -> {
                    readPlayer(playerState)?.let { player ->
                        if (player.isPlaying) player.pause() else player.play()
                    }
                    showPlayerControls(
                        isTelevisionPlayer = isTelevisionPlayer,
                        controlScope = controlScope,
                        controlsVisible = controlsVisible,
                        headerVisible = headerVisible,
                        controlInteractionToken = controlInteractionToken,
                        showChannelBrowser = showChannelBrowser,
                        controlsRowFocused = controlsRowFocused,
                        headerFocused = headerFocused,
                        seekBarFocused = seekBarFocused,
                        primaryControlFocusRequester = primaryControlFocusRequester,
                    )
                    return true
                }
                else -> return false
            }
    }
}
