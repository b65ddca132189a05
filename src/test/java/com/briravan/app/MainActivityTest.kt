/*
 * Checks the television home screen: every section title is listed, four of them carry the PREMIUM
 * badge, D-pad moves reach Downloads, and Back returns to the full list.
 */
package com.briravan.app

import androidx.compose.ui.input.key.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val sections = listOf("Live TV", "Movies", "Series", "Sports", "Kids", "Documentary", "Anime", "Downloads")

    @Test
    fun televisionHomeListsTheSectionsAndOpensDownloads() {
        val device = PhoenixDevice(television = true)
        device.awaitCatalog()
        assertTrue(device.texts().toString(), device.texts().containsAll(sections))
        // The premium-only sections wear the badge.
        assertEquals(4, device.texts().count { it == "PREMIUM" })
        // From the starting focus, two Downs and two Rights land on Downloads, whose empty screen
        // says No downloads yet.
        repeat(2) { device.press(Key.DirectionDown) }
        repeat(2) { device.press(Key.DirectionRight) }
        device.press(Key.DirectionCenter)
        assertTrue(device.texts().toString(), "No downloads yet." in device.texts())
        device.press(Key.Back)
        assertTrue(device.texts().containsAll(sections))
    }
}
