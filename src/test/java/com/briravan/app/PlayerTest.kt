/*
 * Tests playback: a movie that seeks and then appears in Last watch, a series that starts at its
 * first episode, a live channel moving between preview and fullscreen, plus the key handlers and
 * the live player handoff called directly. The UI tests find the current fullscreen player through
 * PhoenixPipState.nonPipFullscreenPlayer and wait with awaitCondition because duration and
 * playback state arrive later. The handler tests build PlaylistPlayerKeyHandler and
 * BrowserKeyHandler from plain mutable states, feed them KeyDown events and read the states back.
 * The handoff test uses PhoenixLivePlayerHandoff, where registering a player releases the one it
 * replaces.
 */
package com.briravan.app

import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Every handler check works from presses alone; no key-up is sent.
     */
    private fun down(key: Key) = KeyEvent(key, KeyEventType.KeyDown)
    /**
     * Null once no fullscreen player is active, as after closing with ×.
     */
    private fun playing() = PhoenixPipState.nonPipFullscreenPlayer.get()

    @Test
    fun aMoviePlaysAndSeeksThenShowsInLastWatch() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        device.tap("Movies")
        device.awaitText("Action (4)")
        device.tap("Last Runway")
        device.awaitText("Playing Last Runway")
        // The player learns the duration from the stream's server, off the main thread.
        device.awaitCondition { playing()!!.duration > 10_000 }
        device.tap("Playing Last Runway")
        // +10 jumps ten seconds and shows +10s, so the position is at least 10 000 ms.
        device.tap("+10")
        assertTrue(device.texts().toString(), "+10s" in device.texts())
        assertTrue(playing()!!.currentPosition >= 10_000)
        // Closing with × clears the fullscreen player, and Last watch then lists Last Runway but
        // not the unwatched Steel Horizon.
        device.tap("×")
        assertNull(playing())
        assertTrue(device.texts().toString(), "Last watch" in device.texts())
        device.tap("Last watch")
        assertTrue(device.texts().toString(), "Last Runway" in device.texts() && "Steel Horizon" !in device.texts())
    }

    @Test
    fun aSeriesPlaysItsFirstEpisode() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        device.tap("Series")
        device.awaitText("Drama Series (3)")
        device.tap("The Long Winter")
        // Waits until the player has a media item, since the episode is chosen after the series
        // opens.
        device.awaitCondition { playing()?.currentMediaItem != null }
        // The Long Winter is the second series; its first season's first episode has id 3007.
        assertTrue(playing()!!.currentMediaItem!!.uri.endsWith("/series/home/secret/3007.mp4"))
        assertEquals(
            "The Long Winter S01E01", loadPhoenixLastWatch(device.activity, PlaylistCategory.SERIES).single().item.title
        )
        // Leaving the app stops the fullscreen stream and leaves the player.
        val player = playing()!!
        // Pausing then stopping the activity must close the Playing screen and release the player.
        device.controller.pause().stop()
        device.awaitCondition { device.texts().none { it.startsWith("Playing") } }
        assertTrue(player.released && playing() == null)
    }

    @Test
    fun aLiveChannelGoesFromPreviewToFullscreenAndTheBrowserSwitchesChannel() {
        val device = PhoenixDevice(television = true)
        device.awaitCatalog()
        // Center opens Live TV; Right and Center then pick World News, which first plays as a
        // preview.
        device.press(Key.DirectionCenter)
        device.awaitText("News (6)")
        device.press(Key.DirectionRight)
        device.press(Key.DirectionCenter)
        assertTrue(device.texts().toString(), "Preview: World News" in device.texts())
        device.press(Key.DirectionCenter)
        device.awaitCondition { playing() != null }
        val fullscreen = playing()!!
        val url = fullscreen.currentMediaItem!!.uri
        assertTrue(url.contains("/live/home/secret/"))
        // Back hands the player to the preview without releasing it, and OK takes it again.
        device.press(Key.Back)
        // Turns true once the preview holds this same player object for the channel's URL.
        device.awaitCondition { PhoenixLivePlayerHandoff.owns(url, fullscreen) }
        assertFalse(fullscreen.released)
        device.press(Key.DirectionCenter)
        device.awaitCondition { playing() === fullscreen }
        // OK opens the channel browser; Down and OK switch to the next channel on the same player.
        device.press(Key.DirectionCenter)
        assertTrue("Channels" in device.texts())
        // Down moves from World News to City News 24, and the switch keeps the same player object.
        device.press(Key.DirectionDown)
        device.press(Key.DirectionCenter)
        device.awaitText("Playing City News 24")
        assertSame(fullscreen, playing())
        // Leaving releases the switched channel's player.
        repeat(2) { device.press(Key.Back) }
        device.awaitCondition { fullscreen.released }
    }

    @Test
    fun thePlayerHandlerOrdersBackTvControlsLiveKeysAndSeeking() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val live = PlaylistItem("L", "http://x/live/u/p/1.ts", PlaylistCategory.LIVE)
        val movie = PlaylistItem("M", "http://x/movie/u/p/2.mp4", PlaylistCategory.MOVIES)
        val browser = mutableStateOf(true)
        val controls = mutableStateOf(true)
        val header = mutableStateOf(true)
        val rootFocused = mutableStateOf(true)
        val duration = mutableLongStateOf(0L)
        val position = mutableLongStateOf(0L)
        val player =
            ExoPlayer.Builder(device.activity).build()
                .apply { setMediaItem(MediaItem.fromUri(movie.streamUrl)); prepare() }
        var exits = 0
        // A new handler is built for each press from shared states, so every press starts where
        // the previous one left off; exits counts calls to the exit callback.
        fun handler(item: PlaylistItem, tv: Boolean) = PlaylistPlayerKeyHandler(
            tv, CoroutineScope(Dispatchers.Main), item, mutableStateOf(false), browser, mutableStateOf(false),
            mutableStateOf(false), mutableStateOf(false), controls, header, FocusRequester(), mutableIntStateOf(0),
            AtomicReference(player), AtomicBoolean(false), { exits++ }, mutableStateOf(player), mutableStateOf(false),
            mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), FocusRequester(), mutableIntStateOf(0),
            rootFocused, duration, position, mutableStateOf(null), FocusRequester()
        )
        // Back closes the open browser, then on TV hides the controls, and only then leaves.
        assertTrue(handler(live, true)(down(Key.Back)))
        // The press is consumed, only the browser closes, and exits stays 0.
        assertFalse(browser.value)
        controls.value = true
        handler(live, true)(down(Key.Back))
        assertFalse(controls.value)
        assertEquals(0, exits)
        // With browser and controls closed, the third Back calls exit.
        handler(live, true)(down(Key.Back))
        assertEquals(1, exits)
        // On a phone, a live channel's arrows show the controls and OK opens the browser.
        controls.value = false
        // On a phone, an arrow on a live channel is consumed and reveals the controls.
        assertTrue(handler(live, false)(down(Key.DirectionLeft)))
        assertTrue(controls.value)
        controls.value = false
        handler(live, false)(down(Key.DirectionCenter))
        assertTrue(browser.value)
        browser.value = false
        // Seeking needs a duration: without one Left is left to focus, with one it seeks.
        assertFalse(handler(movie, false)(down(Key.DirectionRight)))
        assertEquals(0L, position.longValue)
        // With 60 000 ms known and the player at 25 000, Left seeks back ten seconds: 25 000 − 10
        // 000 = 15 000.
        duration.longValue = 60_000L
        player.seekTo(25_000L)
        assertTrue(handler(movie, false)(down(Key.DirectionLeft)))
        assertEquals(15_000L, position.longValue)
    }

    @Test
    fun theBrowserCursorMovesInItsFrameThenScrollsIt() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val queue = (0 until 8).map { PlaylistItem("C$it", "http://x/live/u/p/$it.ts", PlaylistCategory.LIVE) }
        val cursor = mutableIntStateOf(0)
        val row = mutableIntStateOf(0)
        val first = mutableIntStateOf(0)
        val chosen = mutableListOf<PlaylistItem>()
        // The frame shows 5 rows; row is the cursor's place in the frame and first the index of
        // the top visible channel, so cursor = first + row.
        val handler = BrowserKeyHandler(
            queue, 5, cursor, queue[0], { chosen += it }, CoroutineScope(Dispatchers.Main), mutableStateOf(true),
            mutableStateOf(false), mutableStateOf(false), FocusRequester(), mutableStateOf(false),
            mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), row, first
        )
        // Seven Downs: four move the cursor to row 4, the other three scroll the frame, leaving
        // cursor 7 = first 3 + row 4.
        repeat(7) { handler(down(Key.DirectionDown)) }
        assertEquals(listOf(7, 4, 3), listOf(cursor.intValue, row.intValue, first.intValue))
        // Five Ups from 7: four bring the row from 4 to 0, the fifth scrolls first from 3 to 2, so
        // cursor 2 = 2 + 0.
        repeat(5) { handler(down(Key.DirectionUp)) }
        assertEquals(listOf(2, 0, 2), listOf(cursor.intValue, row.intValue, first.intValue))
        // Center picks the channel under the cursor, queue[2].
        handler(down(Key.DirectionCenter))
        assertEquals(listOf(queue[2]), chosen)
    }

    @Test
    fun theHandoffGivesThePlayerToOneOwnerAndSkipsAStaleRelease() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val first = ExoPlayer.Builder(device.activity).build()
        val second = ExoPlayer.Builder(device.activity).build()
        PhoenixLivePlayerHandoff.register("a", first)
        // take with a key that has no registration returns null.
        assertNull(PhoenixLivePlayerHandoff.take("b"))
        PhoenixLivePlayerHandoff.take("a")
        // returnToPreview puts first back under a so it can be taken again.
        PhoenixLivePlayerHandoff.returnToPreview("a", first, false)
        // A release asked for before the slot changed hands is skipped.
        PhoenixLivePlayerHandoff.releaseLater(first)
        PhoenixLivePlayerHandoff.take("a")
        // Idling the main looper for 1.5 s lets any delayed release run; first must survive
        // because a took it again first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(first.released)
        // Registering another player releases the one it replaces.
        PhoenixLivePlayerHandoff.register("a", first)
        // The new player is registered under b and the old one was under a, so the replacement
        // does not depend on the key.
        PhoenixLivePlayerHandoff.register("b", second)
        assertTrue(first.released)
        // releaseCurrentNow releases the registered player, here second, without waiting.
        PhoenixLivePlayerHandoff.releaseCurrentNow()
        assertTrue(second.released)
    }
}
