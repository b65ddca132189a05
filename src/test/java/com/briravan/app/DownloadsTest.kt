/*
 * Exercises the download manager against the fake provider: a movie downloaded from the player and
 * replayed from Downloads, resuming from a part file with an HTTP Range header, the retry limit,
 * which tasks survive a restart, deleting by selection, and focus moves in the downloaded grid.
 * The manager is a shared object whose state flow lists every task; task reads one by id. movie
 * builds an item whose stream URL carries the account password, so a wrong password gives a
 * download that fails. Stream bytes are compared byte for byte with what the provider serves for
 * the same id.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * Throws if no task has this id, so callers must enqueue before looking one up.
     */
    private fun task(id: String) = PhoenixDownloadManager.state.value.first { it.id == id }

    /**
     * Id, title and URL share the number, e.g. id 250 gives "Movie 250" and
     * …/movie/home/secret/250.mp4.
     */
    private fun movie(device: PhoenixDevice, id: Long, password: String = "secret") =
        PlaylistItem(
            "Movie $id", "${device.provider.url}/movie/home/$password/$id.mp4", PlaylistCategory.MOVIES, "Action",
            streamId = "$id", streamExtension = "mp4"
        )

    @Test
    fun aMovieDownloadsFromThePlayerAndPlaysFromDownloads() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        device.tap("Movies")
        device.awaitText("Action (4)")
        device.tap("Last Runway")
        device.awaitText("Playing Last Runway")
        device.tap("Playing Last Runway")
        device.tap("DOWNLOAD")
        device.awaitCondition { "DOWNLOADED" in device.texts() }
        device.tap("DOWNLOADED")
        device.tap("Last Runway")
        device.tap("PLAY")
        device.awaitText("Playing Last Runway")
        // The replayed item's URI is a local file path whose bytes must equal what the provider
        // serves for stream 202.
        val played = PhoenixPipState.nonPipFullscreenPlayer.get()!!.currentMediaItem!!.uri
        assertArrayEquals(device.provider.streamBytes(202), File(played).readBytes())
        // Last watch keeps one entry for the title, on the catalog's stream.
        val lastWatch = loadPhoenixLastWatch(device.activity, PlaylistCategory.MOVIES)
        // Cutting each URL before /movie/ leaves just the provider's base URL, so the entry does
        // not point at the downloaded file.
        assertEquals(listOf(device.provider.url), lastWatch.map { it.item.streamUrl.substringBefore("/movie/") })
    }

    @Test
    fun anInterruptedDownloadResumesWithRangeKeepsItsPartOnAServerErrorAndRestartsWhenRangeIsIgnored() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val item = movie(device, 250)
        PhoenixDownloadManager.initialize(device.activity)
        PhoenixDownloadManager.enqueue(device.activity, item)
        device.awaitCondition { task(item.phoenixDownloadId()).status == PhoenixDownloadStatus.COMPLETED }
        // Start again from a part file holding the first 1000 bytes, as after an interruption.
        val done = task(item.phoenixDownloadId())
        // Deletes the finished file, writes the first 1000 stream bytes as the temp part, enqueues
        // again and checks the finished file equals the full stream.
        fun resumeFromAPartFile() {
            File(done.filePath).delete()
            File(done.tempPath).writeBytes(device.provider.streamBytes(250).copyOf(1000))
            PhoenixDownloadManager.enqueue(device.activity, item)
            device.awaitCondition { task(item.phoenixDownloadId()).status == PhoenixDownloadStatus.COMPLETED }
            assertArrayEquals(device.provider.streamBytes(250), File(done.filePath).readBytes())
        }
        resumeFromAPartFile()
        // The resume asked for bytes from offset 1000 to the end.
        assertEquals("bytes=1000-", device.provider.streamRanges.last())

        // A server error keeps the part file, so the retry asks for the same range again.
        device.provider.failNext["stream"] = 1
        resumeFromAPartFile()
        // Both the failed attempt and the retry sent bytes=1000-, so the failure did not shrink
        // the part.
        assertEquals(listOf("bytes=1000-", "bytes=1000-"), device.provider.streamRanges.takeLast(2))

        // With Range ignored the server sends the whole stream from byte 0; the full-byte
        // comparison still passing shows the download started over instead of appending to the
        // 1000-byte part.
        device.provider.ignoreRange = true
        resumeFromAPartFile()
    }

    @Test
    fun aDownloadFailsAfterThreeAttemptsAndARestartKeepsCompletedAndPausedOnly() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val good = movie(device, 251)
        val broken = movie(device, 252, password = "wrong")
        val paused = movie(device, 253)
        PhoenixDownloadManager.initialize(device.activity)
        PhoenixDownloadManager.enqueue(device.activity, good)
        PhoenixDownloadManager.enqueue(device.activity, broken)
        device.awaitCondition { task(broken.phoenixDownloadId()).status == PhoenixDownloadStatus.FAILED }
        // streamRanges holds one entry per stream request; with one for the good movie, the
        // remaining three are the broken movie's attempts.
        assertEquals(3, device.provider.streamRanges.size - 1)
        PhoenixDownloadManager.enqueue(device.activity, paused)
        PhoenixDownloadManager.pause(paused.phoenixDownloadId())

        // The app starts again, and its manager reads the stored tasks.
        PhoenixDevice(television = false, playlists = emptyList())
        // Maps each reloaded task id to its status, so a task missing from the map was dropped on
        // reload.
        val reloaded = PhoenixDownloadManager.state.value.associate { it.id to it.status }
        assertEquals(PhoenixDownloadStatus.COMPLETED, reloaded[good.phoenixDownloadId()])
        assertEquals(PhoenixDownloadStatus.PAUSED, reloaded[paused.phoenixDownloadId()])
        // The failed task is dropped on reload, while the completed and paused ones stay.
        assertFalse(broken.phoenixDownloadId() in reloaded)
    }

    @Test
    fun selectionAndSingleDeleteRemoveTheChosenDownloads() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        PhoenixDownloadManager.initialize(device.activity)
        listOf(254L, 255L, 256L).forEach { PhoenixDownloadManager.enqueue(device.activity, movie(device, it)) }
        device.awaitCondition {
            PhoenixDownloadManager.state.value.count { it.status == PhoenixDownloadStatus.COMPLETED } == 3
        }
        device.swipe(-640f)
        device.tap("Downloads")
        // A long touch starts selection with Movie 254 and a tap adds Movie 255, so the button
        // counts 2; the second DELETE confirms.
        device.longTap("Movie 254")
        device.tap("Movie 255")
        device.tap("DELETE 2 SELECTED")
        device.tap("DELETE")
        assertEquals(listOf("Movie 256"), PhoenixDownloadManager.state.value.map { it.title })
        // Without a selection, a tap opens the title, and DELETE then a confirming DELETE removes
        // only that one.
        device.tap("Movie 256")
        device.tap("DELETE")
        device.tap("DELETE")
        assertTrue(PhoenixDownloadManager.state.value.isEmpty())
    }

    /**
     * Records the focus targets DownloadedItemFocusProperties assigns; every direction starts at
     * Default so an untouched one shows.
     */
    private class Recorder : FocusProperties {
        override var canFocus = true
        override var left = FocusRequester.Default
        override var right = FocusRequester.Default
        override var up = FocusRequester.Default
        override var down = FocusRequester.Default
    }

    @Test
    fun theDownloadedGridMovesByRowsOnTvAndStaysInOneColumnOnAPhone() {
        val tasks = (0 until 6)
            .map { PhoenixDownloadTask("$it", "T$it", "", "", "", PlaylistCategory.MOVIES, "", "", "") }
        val requesters = List(6) { FocusRequester() }
        val tab = FocusRequester()
        fun at(tv: Boolean, index: Int) =
            Recorder().also { DownloadedItemFocusProperties(tv, index, requesters, tasks, tab)(it) }
        // On TV, four items fill a row, so item 5 is in the second row: left goes to 4, up to 1 (5
        // − 4), and right and down are cancelled since nothing follows it.
        with(at(true, 5)) {
            assertEquals(
                listOf(requesters[4], FocusRequester.Cancel, requesters[1], FocusRequester.Cancel),
                listOf(left, right, up, down)
            )
        }
        // Item 3 ends the first row, so right is cancelled and up leaves the grid for the tab.
        with(at(true, 3)) { assertEquals(listOf(FocusRequester.Cancel, tab), listOf(right, up)) }
        // Item 4 starts the second row, so left does not wrap back to item 3.
        with(at(true, 4)) { assertEquals(FocusRequester.Cancel, left) }
        // On a phone the first item's up goes to the tab while left and down are cancelled.
        with(at(false, 0)) {
            assertEquals(listOf(FocusRequester.Cancel, tab, FocusRequester.Cancel), listOf(left, up, down))
        }
        // Item 2's up is cancelled rather than sent to the tab.
        with(at(false, 2)) { assertEquals(FocusRequester.Cancel, up) }
    }
}
