/*
 * Drives a simulated device against a fake Xtream provider to check the catalog download:
 * per-section progress text, a playlist switched mid-download, a section opened before its data
 * arrives, the streaming JSON parsers and the fallback to a direct load. A latch placed in the
 * provider's held map keeps one endpoint's reply back until the test counts it down, which fixes
 * the order in which sections finish. The provider's request counters and failNext entries let
 * each test count fetches and force a given number of failures. The three totals below are the
 * expected item counts for the fake catalog.
 */
package com.briravan.app

import androidx.compose.ui.input.key.Key
import kotlinx.coroutines.coroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    /**
     * Expected live channel total, 6+6+5+4+7+2 = 30, checked both on screen and against the
     * streamed list's size.
     */
    private val liveChannels = 6 + 6 + 5 + 4 + 7 + 2
    /**
     * Checks on the full movie list expect movies + 1 = 15 items, while the 600-character limited
     * read must give fewer than 14.
     */
    private val movies = 14
    private val series = 8

    @Test
    fun theStartDownloadsTheCatalogWithProgressAndAStoredSectionOpens() {
        // Holding get_series keeps the series section at 0 items and 0% so the test can see live
        // and movies finish first.
        val provider = PhoenixXtreamServer().apply { held["get_series"] = CountDownLatch(1) }
        val device = PhoenixDevice(television = false, provider = provider)
        // Each base catalog reports its own items and progress: live and movies end whole while
        // series still waits for the provider.
        fun shows(prefix: String, percent: Int) =
            device.texts().any { it.startsWith(prefix) && it.endsWith("($percent%)") }
        // Polls until both finished sections show a line starting with their total and ending in
        // (100%), e.g. "Live TV: 30 items" … "(100%)".
        device.awaitCondition {
            shows("Live TV: $liveChannels items", 100) && shows("Movies: ${movies + 1} items", 100)
        }
        assertTrue(device.texts().toString(), shows("Series: 0 items", 0))
        // Releasing the latch lets the series reply through, after which the whole catalog
        // completes and "Playlists updated" is shown.
        provider.held.getValue("get_series").countDown()
        device.awaitCatalog()
        assertTrue(device.texts().toString(), "Playlists updated" in device.texts())
        device.tap("Series")
        device.awaitText("Drama Series (3)")
        assertTrue(device.texts().toString(), "Harbor Lights" in device.texts())
    }

    @Test
    fun aPlaylistChosenDuringADownloadListsItsOwnItemsAndGoingBackListsTheFirstOnesAgain() {
        // The held movie request keeps Home's download running when Family is tapped.
        val provider = PhoenixXtreamServer().apply { held["get_vod_streams"] = CountDownLatch(1) }
        val device = PhoenixDevice(television = false, provider = provider)
        // Family is chosen while Home's catalog downloads; Home's download stays Home's.
        device.awaitText("Downloading catalog…")
        device.tap("Family")
        provider.held.getValue("get_vod_streams").countDown()
        device.awaitCatalog()
        // Opens a playlist, waits for its catalog, reads the Movies screen once the expected
        // Action count shows, then closes it; the count tells the accounts apart, 5 for Family and
        // 4 for Home.
        fun moviesOf(playlist: String, action: String): List<String> {
            device.tap(playlist)
            device.awaitCatalog()
            device.tap("Movies")
            device.awaitText(action)
            val shown = device.texts()
            device.tap("Close")
            return shown
        }
        // Family's account has a movie of its own, downloaded into Family's own cache.
        assertTrue("Harvest Road" in moviesOf("Family", "Action (5)"))
        // The existing movie cache file sits under the active playlist's directory, here /family/.
        assertTrue(phoenixExistingCategoryCacheFile(device.activity, PlaylistCategory.MOVIES).path.contains("/family/"))
        // Going back to a stored playlist drops what was derived from Family too.
        PHOENIX_SMART_SECTION_CACHE["kids"] = PhoenixSmartSectionCache("family", emptyList())
        assertFalse("Harvest Road" in moviesOf("Home", "Action (4)"))
        device.awaitCondition { PHOENIX_SMART_SECTION_CACHE.isEmpty() }
    }

    @Test
    fun aSectionOpenedDuringTheStartDownloadWaitsForItAndOneWithoutACacheDownloadsIt() {
        // The held movie request lets Movies be opened while the start download is still in
        // flight.
        val provider = PhoenixXtreamServer().apply { held["get_vod_streams"] = CountDownLatch(1) }
        val device = PhoenixDevice(television = true, provider = provider)
        device.awaitText("Downloading catalog…")
        // On TV, Right then Center opens Movies, which shows Loading… until the held reply
        // arrives.
        device.press(Key.DirectionRight)
        device.press(Key.DirectionCenter)
        device.awaitText("Loading…")
        provider.held.getValue("get_vod_streams").countDown()
        device.awaitText("Action (4)")
        // A single request proves the opened section waited on the start download instead of
        // fetching again; memory then holds 15 movies.
        assertEquals(1, provider.requests["get_vod_streams"]!!.get())
        assertEquals(movies + 1, PhoenixCatalogMemoryCache.get(PlaylistCategory.MOVIES)!!.size)
        // With its cache gone, the section is downloaded when it opens.
        device.press(Key.Back)
        // With both the file and the memory cache gone, reopening Movies must send a second
        // get_vod_streams request.
        phoenixExistingCategoryCacheFile(device.activity, PlaylistCategory.MOVIES).delete()
        PhoenixCatalogMemoryCache.clear()
        device.press(Key.DirectionRight)
        device.press(Key.DirectionCenter)
        device.awaitText("Action (4)")
        assertEquals(2, provider.requests["get_vod_streams"]!!.get())
    }

    /**
     * Runs one streaming parser against the fake provider in the device's scope and returns every
     * item it emitted. charBufferChars of 7 keeps reads small so JSON objects span several reads,
     * and maxBytes caps the characters read.
     */
    private fun stream(
        device: PhoenixDevice,
        type: String,
        maxBytes: Long = Long.MAX_VALUE,
        charBufferChars: Int = 7
    ): List<PlaylistItem> = device.run {
        coroutineScope {
            val credentials = XtreamCredentials(device.provider.url, "home", "secret")
            val all = ArrayList<PlaylistItem>()
            // Each batch handed to collect is appended, so the result keeps the order in which
            // batches arrived.
            val collect: suspend (List<PlaylistItem>) -> Unit = { all += it }
            when (type) {
                "movies" -> streamXtreamMoviesInBatches(credentials, collect, {}, {}, maxBytes, 4, 64, charBufferChars)
                "series" -> streamXtreamSeriesInBatches(
                    credentials, "series", collect, {}, {}, maxBytes, 4, 64, charBufferChars
                )
                else -> streamXtreamLiveInBatches(credentials, collect, {}, {}, maxBytes, 4, 64, charBufferChars)
            }
            all
        }
    }

    @Test
    fun theStreamingParsersSplitObjectsNameGroupsAndStopAtTheLimit() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        // Objects cut across reads of seven characters, with braces, quotes and escapes in a name.
        val movieItems = stream(device, "movies")
        assertEquals(movies + 1, movieItems.size)
        // The title holds braces, escaped quotes and a backslash, which must come out intact after
        // being split across seven-character reads.
        assertTrue(movieItems.any { it.title == "Braces {and} \"Quotes\" \\ Escaped" && it.groupTitle == "Comedy" })
        // Movies without category_name take the name from the category map.
        assertEquals(
            setOf("Action", "Comedy", "Kids Animation", "Documentary", "Anime"),
            movieItems.map { it.groupTitle }.toSet()
        )
        assertTrue(movieItems.all { it.streamUrl.startsWith("${device.provider.url}/movie/home/secret/") })

        // Without the map, series fall back to "Category N" and live to "Live TV".
        device.provider.failNext["get_series_categories"] = 1
        val seriesItems = stream(device, "series")
        assertTrue(seriesItems.first { it.title == "The Long Winter" }.groupTitle == "Category 20")
        device.provider.failNext["get_live_categories"] = 1
        val liveItems = stream(device, "live")
        // Separators, the entry without an id, a radio stream and a film in the live list are left out.
        assertEquals(liveChannels, liveItems.size)
        val leftOut = setOf("Broken Channel", "Radio Hits", "Film In Live")
        assertTrue(liveItems.none { it.title.startsWith("#") || it.title in leftOut })
        assertTrue(liveItems.first { it.title == "City News 24" }.groupTitle == "Live TV")

        // A limit on the characters read ends the stream without a half-read object.
        val limited = stream(device, "movies", maxBytes = 600)
        assertTrue(limited.size in 1 until movies)
    }

    @Test
    fun aFailedStreamFallsBackToTheDirectLoadAndAFailedFallbackLeavesNoCache() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val context = device.activity
        // Each namespace has its own cache location, so the later "broken" run cannot see the file
        // written here.
        setPhoenixActivePlaylistCacheNamespace(context, "fallback")
        val credentials = XtreamCredentials(device.provider.url, "home", "secret")
        fun refresh() = device.run {
            coroutineScope {
                refreshCategoryCatalog(
                    context, PlaylistCategory.MOVIES, "movies", credentials, {}, { _, _ -> }, { _, _ -> }, { _, _ -> }
                )
            }
        }
        // One failure of the streamed request is followed by a direct request that succeeds: two
        // requests in all and 15 cached movies.
        device.provider.failNext["get_vod_streams"] = 1
        refresh()
        assertEquals(2, device.provider.requests["get_vod_streams"]!!.get())
        assertEquals(movies + 1, loadPhoenixCategoryCache(context, PlaylistCategory.MOVIES).size)

        setPhoenixActivePlaylistCacheNamespace(context, "broken")
        // Two failures break both the stream and the fallback; the HTTP 500 must reach the caller,
        // and neither the cache file nor its .part file may be left behind.
        device.provider.failNext["get_vod_streams"] = 2
        val failure = runCatching { refresh() }.exceptionOrNull()
        assertTrue(failure?.message, failure?.message?.contains("HTTP 500") == true)
        val file = phoenixExistingCategoryCacheFile(context, PlaylistCategory.MOVIES)
        assertFalse(file.exists())
        assertFalse(File(file.parentFile, "${file.name}.part").exists())
    }
}
