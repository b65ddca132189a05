/*
 * Checks hidden content behind a PIN and the smart sections built from the catalog. One test goes
 * through the UI; another calls submitHiddenContentPin with plain mutable states for each PIN mode
 * and builds a TelevisionKeyHandler to test the left-right chord. The accumulator test checks
 * which items each smart section keeps and that a snapshot is unaffected by later adds, and the
 * last test loads smart sections through categoryReadyLoad and checks their order. box is a
 * BoxScope whose align and matchParentSize return the modifier unchanged, used as the receiver for
 * the PIN call.
 */
package com.briravan.app

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicLong

@RunWith(RobolectricTestRunner::class)
class HiddenAndSmartTest {
    private val box = object : BoxScope {
        override fun Modifier.align(alignment: Alignment) = this
        override fun Modifier.matchParentSize() = this
    }

    @Test
    fun aTwoDigitPinHidesATitleAndTheSelectedGroupWhichThenShowsAll() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        device.tap("Settings")
        // A two-digit PIN, 12, is accepted here.
        device.tap("Set up a PIN for hidden content")
        "12".forEach { device.tap("$it") }
        device.tap("OK")
        // Choosing Español takes effect at once: the confirm button reads LISTO.
        device.tap("Español")
        assertTrue(device.texts().toString(), "LISTO" in device.texts())
        device.tap("LISTO")
        device.tap("Movies")
        device.awaitText("Action (4)")
        // Comedy opens with 4 titles; hiding Laugh Lines must bring it to Comedy (3).
        device.tap("Comedy (4)")
        // A long touch on a title asks for the PIN; a wrong one hides nothing, and with the right one
        // the title leaves its group and its count.
        device.longTap("Laugh Lines")
        "99".forEach { device.tap("$it") }
        device.tap("OK")
        assertTrue(device.texts().toString(), "Wrong PIN" in device.texts())
        "12".forEach { device.tap("$it") }
        device.tap("OK")
        assertTrue(device.texts().toString(), "Laugh Lines" !in device.texts() && "The Wrong Wedding" in device.texts())
        assertTrue("Comedy (3)" in device.texts())
        // A long touch on the group offers MOVER and HIDE; hiding with the PIN removes the group
        // and its titles, while titles outside it such as Steel Horizon stay.
        device.longTap("Comedy (3)")
        assertTrue("MOVER" in device.texts())
        device.tap("HIDE")
        "12".forEach { device.tap("$it") }
        device.tap("OK")
        assertFalse(
            device.texts().toString(), device.texts().any { it.startsWith("Comedy") || it == "The Wrong Wedding" }
        )
        assertTrue("Steel Horizon" in device.texts())
    }

    @Test
    fun eachPinModeDoesItsPartAndTheChordNeedsPremium() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val context = device.activity
        val enabled = mutableStateOf(false)
        val unlocked = mutableStateOf(false)
        val tab = mutableIntStateOf(2)
        val unlockTarget = mutableStateOf<Pair<PlaylistCategory, String>?>(null)
        val hiddenCategory = mutableStateOf<Pair<PlaylistCategory, String>?>(null)
        val hiddenItem = mutableStateOf<PlaylistItem?>(null)
        val keys = mutableStateOf<Set<String>>(emptySet())
        // Every call shares the same states, so each submit sees what the previous one left.
        fun submit(mode: PhoenixPinMode, pin: String) =
            box.submitHiddenContentPin(
                mode, context, enabled, unlocked, tab, unlockTarget, hiddenCategory, hiddenItem, keys, pin
            )

        // SETUP turns hiding on but leaves it locked.
        assertTrue(submit(PhoenixPinMode.SETUP, "2468"))
        assertTrue(enabled.value && !unlocked.value)
        hiddenCategory.value = PlaylistCategory.MOVIES to "Comedy"
        // A wrong PIN returns false and adds no key.
        assertFalse(submit(PhoenixPinMode.HIDE_CATEGORY, "1111"))
        assertTrue(keys.value.isEmpty())
        assertTrue(submit(PhoenixPinMode.HIDE_CATEGORY, "2468"))
        assertEquals(setOf(phoenixHiddenCategoryKey(PlaylistCategory.MOVIES, "Comedy")), keys.value)
        // The same group submitted again removes its key, so HIDE_CATEGORY toggles: one key, then
        // none.
        assertTrue(submit(PhoenixPinMode.HIDE_CATEGORY, "2468"))
        assertTrue(keys.value.isEmpty())
        hiddenCategory.value = null
        // With no group chosen, even the right PIN returns false.
        assertFalse(submit(PhoenixPinMode.HIDE_CATEGORY, "2468"))
        assertFalse(submit(PhoenixPinMode.UNLOCK, "1111"))
        assertTrue(submit(PhoenixPinMode.UNLOCK, "2468"))
        // The last hidden group's section is open, so it is the one to go back to.
        assertEquals(PlaylistCategory.MOVIES to "Comedy", unlockTarget.value)
        keys.value = setOf("x")
        // DISABLE with the right PIN turns hiding off, drops every key, and the old PIN no longer
        // verifies.
        assertFalse(submit(PhoenixPinMode.DISABLE, "0000"))
        assertTrue(submit(PhoenixPinMode.DISABLE, "2468"))
        assertTrue(!enabled.value && keys.value.isEmpty() && !verifyPhoenixHiddenContentPin(context, "2468"))

        // Left and right held together ask for the PIN only with premium.
        fun chord(premium: Boolean): PhoenixPinMode? {
            val mode = mutableStateOf<PhoenixPinMode?>(null)
            // The handler gets true as its first flag and the premium flag under test; mode
            // receives the PIN mode the chord asks for and stays null if none.
            val handler = TelevisionKeyHandler(
                true, AtomicLong(), context, BooleanArray(1), premium, BooleanArray(3), mutableIntStateOf(0),
                mutableStateOf(null), mutableStateOf(true), mutableStateOf(false), mode
            )
            @OptIn(InternalComposeUiApi::class)
            listOf(Key.DirectionLeft, Key.DirectionRight).forEach { handler(KeyEvent(it, KeyEventType.KeyDown)) }
            return mode.value
        }
        assertNull(chord(premium = false))
        assertEquals(PhoenixPinMode.UNLOCK, chord(premium = true))
    }

    /**
     * URL and streamId share the id, so repeating an id makes a duplicate.
     */
    private fun item(title: String, id: String, category: PlaylistCategory, group: String) =
        PlaylistItem(title, "http://x/$id", category, group, streamId = id)

    @Test
    fun theAccumulatorKeepsEachSectionsOwnRules() {
        val accumulator = PhoenixSmartRefreshAccumulator()
        // Sports keeps Football Live once and not the movie; anime keeps the movie Spirit Blade
        // and not Anime Live; kids keeps Toon Time and drops Late XXX Kids.
        accumulator.addAll(
            listOf(
                item("Football Live", "1", PlaylistCategory.LIVE, "Sports"),
                item("Football Live", "1", PlaylistCategory.LIVE, "Sports"),
                item("Football Movie", "2", PlaylistCategory.MOVIES, "Sports"),
                item("Anime Live", "3", PlaylistCategory.LIVE, "Anime"),
                item("Spirit Blade", "4", PlaylistCategory.MOVIES, "Anime"),
                item("Toon Time", "5", PlaylistCategory.LIVE, "Kids"),
                item("Late XXX Kids", "6", PlaylistCategory.LIVE, "Kids")
            )
        )
        // The later add does not reach this snapshot, as its empty documentary list shows.
        val first = accumulator.snapshot()
        accumulator.add(item("Nature Documentary", "7", PlaylistCategory.MOVIES, "Docs"))
        assertEquals(listOf("Football Live"), first.sports.map { it.title })
        assertEquals(listOf("Spirit Blade"), first.anime.map { it.title })
        assertEquals(listOf("Toon Time"), first.kids.map { it.title })
        assertTrue(first.documentary.isEmpty())
        assertEquals(listOf("Nature Documentary"), accumulator.snapshot().documentary.map { it.title })
    }

    @Test
    fun aSmartSectionListsEachTitleOnceNewestFirstThenByTitle() {
        val device = PhoenixDevice(television = false)
        device.awaitCatalog()
        val items = mutableStateOf<List<PlaylistItem>>(emptyList())
        fun open(key: String, tab: Int): List<String> {
            // Loads the smart section for the key into items, with empty maps and sets and a zero
            // counter; tab 5 is kids and tab 6 documentary.
            device.run {
                categoryReadyLoad(
                    device.activity, key, mutableStateMapOf(), mutableStateMapOf(), tab, items, mutableIntStateOf(0),
                    mutableStateOf(emptySet()), mutableStateOf(key)
                )
            }
            return items.value.map { it.title }
        }
        // Live channels have no year, so they follow the titled ones by title.
        val kids = "Bunny Adventure, Robot Friends, The Little Dragon, Toon Town Tales, Pocket Pals, Baby Songs, " +
            "Family Kids TV, Junior Fun, Kids Cartoon Club, Toon Time"
        assertEquals(kids, open("kids", 5).joinToString())
        // Wildlife World is in two live groups and shows once.
        val documentary = "Mountains of Fire, Planet Wild, Ocean Deep, History Docu, Nature Documentary, " +
            "Science Documentary, Wildlife World"
        assertEquals(documentary, open("documentary", 6).joinToString())
    }
}
