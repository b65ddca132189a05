/*
 * Robolectric tests for catalogue browsing on TV and phone layouts. Two tests drive a
 * PhoenixDevice through key presses, taps and typing and check the visible texts, including on a
 * fresh device afterwards. The rest call the key handlers, the section search index and
 * refreshLatestOverride directly with their own state holders. They assert on the values those
 * holders end with.
 */
package com.briravan.app

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class BrowsingTest {
    private fun down(key: Key) = KeyEvent(key, KeyEventType.KeyDown)
    private fun up(key: Key) = KeyEvent(key, KeyEventType.KeyUp)
    /**
     * Every test item is a movie whose streamId is the given id, in group "G" unless another group
     * is given.
     */
    private fun item(title: String, id: String, group: String = "G", metadata: String = "") =
        PlaylistItem(title, "http://x/$id", PlaylistCategory.MOVIES, group, streamId = id, providerMetadata = metadata)

    @Test
    fun onTvAGroupIsWalkedMovedAndKeptAndALongPressSetsAFavourite() {
        val device = PhoenixDevice(television = true)
        device.awaitCatalog()
        device.press(Key.DirectionRight)
        device.press(Key.DirectionCenter)
        device.awaitText("Action (4)")
        repeat(3) { device.press(Key.DirectionDown) }
        device.press(Key.DirectionCenter)
        assertTrue(
            device.texts().toString(), "The Wrong Wedding" in device.texts() && "Steel Horizon" !in device.texts()
        )
        // A 900 ms hold on centre is the long press, and the restart below checks its effect as a
        // starred title.
        device.hold(Key.DirectionCenter, 900)

        device.press(Key.DirectionLeft)
        // A longer 1700 ms hold starts moving a group, shown by "Moving Comedy"; up then centre
        // drops it, and the label goes away.
        device.hold(Key.DirectionCenter, 1700)
        device.press(Key.DirectionCenter)
        assertTrue("Moving Comedy" in device.texts())
        device.press(Key.DirectionUp)
        device.press(Key.DirectionCenter)
        assertFalse("Moving Comedy" in device.texts())
        device.press(Key.Back)

        // A fresh device shows the new rail order and the favourite only if the first device saved
        // them.
        val restarted = PhoenixDevice(television = true)
        restarted.awaitText("Expires: 2027-06-30")
        restarted.press(Key.DirectionRight)
        restarted.press(Key.DirectionCenter)
        restarted.awaitText("Comedy (4)")
        val rail = restarted.texts().filter { it.endsWith(")") }
        // Comedy now leads because it was moved above Action before the restart.
        assertEquals(listOf("Comedy (4)", "Action (4)", "Kids Animation (3)"), rail.take(3))
        // The favourite set before the restart is marked without a new toggle.
        assertTrue(restarted.texts().toString(), "★ Laugh Lines" in restarted.texts())
    }

    @Test
    fun onAPhoneATapDropsTheMovingGroupAndSearchFindsATitle() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        device.tap("Movies")
        device.awaitText("Action (4)")
        // A long tap, then MOVE, then a tap on Action puts Anime ahead of Action.
        device.longTap("Anime (2)")
        device.tap("MOVE")
        device.tap("Action (4)")
        val rail = device.texts().filter { it.endsWith(")") }
        assertEquals(listOf("Anime (2)", "Action (4)", "Comedy (4)"), rail.take(3))
        // Each of the two partial words matches the start of a word in "Neon Samurai".
        device.type("neon sam")
        assertTrue(device.texts().toString(), "Neon Samurai" in device.texts() && "Spirit Blade" !in device.texts())
    }

    @Test
    fun theGridHandlerClampsAtItsEdgesAndIgnoresAStrayRelease() {
        // No playlists are given; here the device only supplies its activity to the handlers.
        val device = PhoenixDevice(television = true, playlists = emptyList())
        val items = (0 until 10).map { item("T$it", "$it") }
        val cursor = mutableIntStateOf(7)
        val okDownAt = mutableLongStateOf(0L)
        val played = mutableListOf<PlaylistItem>()
        val handler = TvNavigationKeyHandler(
            items, 4, null, null, false, null, { played += it }, cursor, okDownAt, mutableStateOf(false),
            device.activity
        )
        // Moving down from 7 ends at 9, the last index of ten items, instead of leaving the list.
        handler(down(Key.DirectionDown))
        assertEquals(9, cursor.intValue)
        // The last item is a right edge and lets the key go; the left edge without a rail does too.
        assertFalse(handler(down(Key.DirectionRight)))
        cursor.intValue = 4
        assertFalse(handler(down(Key.DirectionLeft)))
        // Up from index 4 reaches 0, a step of 4.
        assertTrue(handler(down(Key.DirectionUp)))
        assertEquals(0, cursor.intValue)
        // A stray release does nothing.
        assertTrue(handler(up(Key.DirectionCenter)))
        assertTrue(played.isEmpty())

        // The column handler also stops at 0 going up and, like the grid, leaves Left unhandled.
        val column = TvControllerKeyHandler(
            items, false, null, { played += it }, cursor, okDownAt, mutableStateOf(false), device.activity
        )
        assertTrue(column(down(Key.DirectionUp)))
        assertEquals(0, cursor.intValue)
        assertFalse(column(down(Key.DirectionLeft)))
    }

    @Test
    fun theRailStopsAtItsLastRowAndAFilterRowSetsItsFilter() {
        val cursor = mutableIntStateOf(0)
        val filters = mutableListOf<String?>()
        val handler = CategoryRailKeyHandler(
            CoroutineScope(Dispatchers.Main), null, null, null, 4, mutableStateOf(false), mutableLongStateOf(0L),
            mutableStateOf(false), FocusRequester(), cursor, { filters += it }, false, {}, 2, listOf("News", "Sports")
        )
        // Six downs from 0 stop at 3, so the rail does not move past its last row.
        repeat(6) { handler(down(Key.DirectionDown)) }
        assertEquals(3, cursor.intValue)
        cursor.intValue = 1
        // A full press, down then up, on row 1 reports the "Recently Added" filter once.
        handler(down(Key.DirectionCenter)); handler(up(Key.DirectionCenter))
        assertEquals(listOf<String?>("Recently Added"), filters)
    }

    @Test
    fun searchNarrowsByPrefixMatchesEveryTokenDropsDuplicatesAndKeepsItsScope() {
        // Laugh Lines appears twice with id 1 in different groups, and Lazy Laughs is the only
        // series.
        val items = listOf(
            item("Laugh Lines", "1"), item("Laugh Lines", "1", group = "Other"), item("Lines of Fire", "2"),
            item("Café Noir", "3"), item("Spirit Blade", "4", group = "Anime"),
            item("Lazy Laughs", "5").copy(category = PlaylistCategory.SERIES)
        )
        val index = phoenixSectionSearchIndex(items)
        // The prefix "la" matches Laugh and Lazy but not Lines of Fire, and the duplicate id 1 is
        // listed once.
        assertEquals(listOf("Laugh Lines", "Lazy Laughs"), index.search(items, "la", null, null, 10).map { it.title })
        // Adding MOVIES drops the series, and both words must match.
        assertEquals(
            listOf("Laugh Lines"), index.search(items, "lines la", PlaylistCategory.MOVIES, null, 10).map { it.title }
        )
        // The unaccented "cafe" finds "Café", so accents are ignored.
        assertEquals(listOf("Café Noir"), index.search(items, "cafe", null, null, 10).map { it.title })
        assertTrue(index.search(items, "zz", null, null, 10).isEmpty())
        // Group "anime" matches "Anime" regardless of case.
        assertEquals(listOf("Spirit Blade"), index.search(items, "s", null, "anime", 10).map { it.title })
        // The last argument caps the results: several titles match "l", but only one is returned.
        assertEquals(1, index.search(items, "l", null, null, 1).size)
    }

    @Test
    fun recentlyAddedListsNewestFirstThenByYearAndTitle() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        // Builds a movie whose metadata holds an added time and a release date in the given year.
        fun added(title: String, id: String, added: Long, year: Int) =
            item(title, id, metadata = "{\"added\":\"$added\",\"releaseDate\":\"$year-01-01\"}")
        // The items are put straight into the memory cache, so no playlist download is involved.
        PhoenixCatalogMemoryCache.put(
            PlaylistCategory.MOVIES,
            listOf(
                added("Old", "1", 100, 2020), added("B Same", "2", 300, 2019), added("A Same", "3", 300, 2019),
                added("Newer Year", "4", 300, 2023)
            )
        )
        val latest = mutableStateOf<List<PlaylistItem>?>(null)
        val filter = mutableStateOf("ALL")
        device.run {
            refreshLatestOverride(device.activity, PlaylistCategory.MOVIES, latest, filter, mutableStateOf(true))
        }
        // Three titles tie at added 300. 2023 outranks 2019, then A Same precedes B Same, and
        // added 100 comes last.
        assertEquals(listOf("Newer Year", "A Same", "B Same", "Old"), latest.value!!.map { it.title })
        assertEquals("Recently Added", filter.value)
    }
}
