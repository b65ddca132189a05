package com.briravan.app

import androidx.compose.runtime.mutableStateMapOf
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    private val liveChannels = 6 + 6 + 5 + 4 + 6 + 2
    private val movies = 14
    private val series = 8

    @Test
    fun theStartDownloadsTheCatalogWithProgressAndAStoredSectionOpens() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        val context = device.activity
        assertEquals(setOf(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES), runBlocking { loadLocalCategories(context) })
        assertEquals(liveChannels, loadPhoenixCategoryCache(context, PlaylistCategory.LIVE).size)
        assertEquals(movies + 1, loadPhoenixCategoryCache(context, PlaylistCategory.MOVIES).size)
        assertEquals(series, loadPhoenixCategoryCache(context, PlaylistCategory.SERIES).size)
        device.tap("Series")
        device.awaitText("Drama Series (3)")
        assertTrue(device.texts().toString(), device.texts().containsAll(listOf("Drama Series (3)", "Harbor Lights")))
    }

    @Test
    fun aFullRefreshReportsProgressAndKeepsOneCachePerPlaylist() {
        val device = PhoenixDevice(television = false)
        device.advance(500)
        val context = device.activity
        val bytes = mutableStateMapOf<String, Long>()
        val totals = mutableStateMapOf<String, Long>()
        val items = mutableStateMapOf<String, Int>()
        val progress = mutableStateMapOf<String, Float>()
        setPhoenixActivePlaylistCacheNamespace(context, "Family")
        saveWiActivePlaylistName(context, "Family")
        device.run {
            phoenixFastManualRefreshAllBaseCatalogs(
                context, categoryBytesCallback(bytes, totals, progress), categoryTotalsCallback(totals, bytes, progress),
                categoryProgressCallback(progress), categoryItemsCallback(items)
            )
        }
        assertEquals(mapOf("live" to 1f, "movies" to 1f, "series" to 1f), progress.toMap())
        assertEquals(movies + 1, items["movies"])
        // Gzipped responses: the bytes counted are the compressed ones, up to the Content-Length.
        assertTrue(bytes["movies"]!! > 0L && bytes["movies"] == totals["movies"])
        assertEquals(setOf(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES), loadPhoenixCustomerLoadedCategories(context, "Family"))
        assertTrue(phoenixExistingCategoryCacheFile(context, PlaylistCategory.LIVE).path.contains("/family/"))
    }

    private fun stream(
        device: PhoenixDevice,
        type: String,
        maxBytes: Long = Long.MAX_VALUE,
        charBufferChars: Int = 7
    ): List<PlaylistItem> = device.run {
        coroutineScope {
            val credentials = XtreamCredentials(device.provider.url, "home", "secret")
            val all = ArrayList<PlaylistItem>()
            val collect: suspend (List<PlaylistItem>) -> Unit = { all += it }
            when (type) {
                "movies" -> streamXtreamMoviesInBatches(credentials, collect, {}, {}, maxBytes, 4, 64, charBufferChars)
                "series" -> streamXtreamSeriesInBatches(credentials, "series", collect, {}, {}, maxBytes, 4, 64, charBufferChars)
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
        assertTrue(movieItems.any { it.title == "Braces {and} \"Quotes\" \\ Escaped" && it.groupTitle == "Comedy" })
        // Movies without category_name take the name from the category map.
        assertEquals(setOf("Action", "Comedy", "Kids Animation", "Documentary", "Anime"), movieItems.map { it.groupTitle }.toSet())
        assertTrue(movieItems.all { it.streamUrl.startsWith("${device.provider.url}/movie/home/secret/") })

        // Without the map, series fall back to "Category N" and live to "Live TV".
        device.provider.failNext["get_series_categories"] = 1
        val seriesItems = stream(device, "series")
        assertTrue(seriesItems.first { it.title == "The Long Winter" }.groupTitle == "Category 20")
        device.provider.failNext["get_live_categories"] = 1
        val liveItems = stream(device, "live")
        // Separators, the entry without an id, a radio stream and a film in the live list are left out.
        assertEquals(liveChannels, liveItems.size)
        assertTrue(liveItems.none { it.title.startsWith("#") || it.title in setOf("Broken Channel", "Radio Hits", "Film In Live") })
        assertTrue(liveItems.first { it.title == "City News 24" }.groupTitle == "Live TV")

        // A limit on the characters read ends the stream without a half-read object.
        val limited = stream(device, "movies", maxBytes = 600)
        assertTrue(limited.size in 1 until movies)
    }

    @Test
    fun aFailedStreamFallsBackToTheDirectLoadAndAFailedFallbackLeavesNoCache() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val context = device.activity
        setPhoenixActivePlaylistCacheNamespace(context, "fallback")
        val credentials = XtreamCredentials(device.provider.url, "home", "secret")
        fun refresh() = device.run {
            coroutineScope { refreshCategoryCatalog(context, PlaylistCategory.MOVIES, "movies", credentials, {}, { _, _ -> }, { _, _ -> }, { _, _ -> }) }
        }
        device.provider.failNext["get_vod_streams"] = 1
        refresh()
        assertEquals(2, device.provider.requests["get_vod_streams"]!!.get())
        assertEquals(movies + 1, loadPhoenixCategoryCache(context, PlaylistCategory.MOVIES).size)

        setPhoenixActivePlaylistCacheNamespace(context, "broken")
        device.provider.failNext["get_vod_streams"] = 2
        val failure = runCatching { refresh() }.exceptionOrNull()
        assertTrue(failure?.message, failure?.message?.contains("HTTP 500") == true)
        val file = phoenixExistingCategoryCacheFile(context, PlaylistCategory.MOVIES)
        assertFalse(file.exists())
        assertFalse(File(file.parentFile, "${file.name}.part").exists())
    }

    @Test
    fun aSectionOpenedOnAnEmptyCacheDownloadsItFirst() {
        val device = PhoenixDevice(television = true)
        device.awaitCatalog()
        val context = device.activity
        phoenixExistingCategoryCacheFile(context, PlaylistCategory.MOVIES).delete()
        PhoenixCatalogMemoryCache.clear()
        val before = device.provider.requests["get_vod_streams"]!!.get()
        device.press(androidx.compose.ui.input.key.Key.DirectionRight)
        device.press(androidx.compose.ui.input.key.Key.DirectionCenter)
        device.awaitText("Action (4)")
        assertEquals(before + 1, device.provider.requests["get_vod_streams"]!!.get())
        assertTrue(device.texts().toString(), device.texts().containsAll(listOf("Movies", "Action (4)", "Steel Horizon")))
        device.press(androidx.compose.ui.input.key.Key.Back)
        assertTrue("Live TV" in device.texts())
    }
}
