package com.briravan.app

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {
    @Test
    fun homeShowsTheDevicesPlaylistsAndRefreshPicksUpANewOne() {
        val device = PhoenixDevice(television = false)
        device.awaitText("Expires: 2027-06-30")
        assertTrue(device.texts().containsAll(listOf("Home", "Family")))
        device.backend.seed(device.deviceId, device.playlist("Travel", "2028-01-01"))
        device.tap("Refresh")
        device.awaitText("Playlists updated")
        assertTrue(device.texts().toString(), "Playlists updated" in device.texts())
        assertTrue("Travel" in device.texts())
        // The names are cached for the next start.
        assertEquals(listOf("Home", "Family", "Travel"), loadPhoenixPlaylistNamesCache(device.activity))
    }

    @Test
    fun aPhoneUploadThroughTheQrDialogAddsThePlaylistAndCloseEndsTheSession() {
        val device = PhoenixDevice(television = false)
        device.awaitText("Home")
        device.tap("ADD VIA QR")
        device.awaitText("Pairing QR code")
        assertTrue(device.texts().toString(), "Pairing QR code" in device.texts())
        val session = device.backend.latestSession(device.deviceId)!!
        device.upload("Travel")
        device.awaitText("Expires: 2028-01-01")
        assertTrue("Travel" in device.texts())
        assertEquals("Travel", loadWiActivePlaylistName(device.activity))
        // The applied upload closed the dialog, which ended its session.
        device.awaitCondition { session in device.backend.cancelled }

        device.tap("ADD VIA QR")
        device.awaitText("Pairing QR code")
        val second = device.backend.latestSession(device.deviceId)!!
        device.tap("CLOSE")
        device.awaitCondition { second in device.backend.cancelled }
        assertFalse("Pairing QR code" in device.texts())
    }

    @Test
    fun theRefusedLicenceKeepsPremiumLockedAndActivateShowsTwoCodes() {
        val device = PhoenixDevice(television = false)
        device.awaitText("Home")
        device.tap("Sports")
        assertTrue(device.texts().toString(), "Sports needs PREMIUM. Use ACTIVATE / UPLOAD." in device.texts())
        device.tap("ACTIVATE / UPLOAD")
        device.awaitCondition { device.texts().count { it == "QR code" } == 2 }
        assertTrue(device.texts().containsAll(listOf("ACTIVATE", "UPLOAD")))
        assertFalse("The QR codes could not be loaded." in device.texts())

        val entitlement = mutableStateOf<WiLicenseEntitlement?>(null)
        runBlocking { refreshWiLicenseIfNeeded(device.activity, mutableStateOf(false), entitlement, force = true) }
        assertFalse(entitlement.value!!.premiumActive)
    }

    @Test
    fun refreshReportsAnEmptyAnswerAndAnUnreachableBackend() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val state = PhoenixAppState()
        fun refresh() = runBlocking {
            state.refreshing.value = true
            refreshPlaylists(
                device.activity, state.transferCheckInProgress, state.lastTransferCheckElapsedMs, state.playlistNames,
                state.activePlaylistName, state.playlistExpiry, state.selectedTab, state.selectedStream,
                state.selectedDetailsItem, state.selectedSeries, state.livePreviewItem, state.sportsPreviewItem,
                state.liveKidsPreviewItem, state.playerQueue, state.selectedDownloadTask, state.browseReturnState,
                state.playlistItems, state.mainRoute, state.cachedCategories, state.showPlaylistTransferDialog,
                state.playlistTransferStatus, state.licenseCheckInProgress, state.licenseEntitlement,
                state.refreshError, state.refreshSuccess, state.refreshing
            )
        }
        refresh()
        assertEquals("No playlist information was returned by the provider.", state.refreshError.value)
        assertFalse(state.refreshing.value)

        device.backend.close()
        state.refreshError.value = null
        refresh()
        assertTrue(state.refreshError.value!!.isNotBlank())
        assertFalse(state.refreshing.value)
    }

    @Test
    fun theTransferCheckIsThrottledAndReportsAFailedCheck() {
        val device = PhoenixDevice(television = false)
        val state = PhoenixAppState()
        fun check(bypass: Boolean) = runBlocking {
            checkAndApplyPendingPlaylistTransfers(
                device.activity, state.transferCheckInProgress, state.lastTransferCheckElapsedMs, state.playlistNames,
                state.activePlaylistName, state.playlistExpiry, state.selectedTab, state.selectedStream,
                state.selectedDetailsItem, state.selectedSeries, state.livePreviewItem, state.sportsPreviewItem,
                state.liveKidsPreviewItem, state.playerQueue, state.selectedDownloadTask, state.browseReturnState,
                state.playlistItems, state.mainRoute, state.cachedCategories, state.showPlaylistTransferDialog,
                state.playlistTransferStatus, bypassThrottle = bypass
            )
        }
        // Nothing pending: no result, and a second check at once is skipped by the throttle.
        assertNull(check(bypass = true))
        state.lastTransferCheckElapsedMs.longValue = android.os.SystemClock.elapsedRealtime()
        device.backend.upload(device.backend.latestSession(device.deviceId) ?: run {
            runBlocking { createPhoenixPlaylistTransferSession(device.activity, device.deviceId, emptyList()) }
        }, "add", device.playlist("Travel", "2028-01-01"))
        assertNull(check(bypass = false))
        val applied = check(bypass = true)!!
        assertTrue(applied.success)
        assertEquals("Travel", state.activePlaylistName.value)

        device.backend.close()
        val failed = check(bypass = true)!!
        assertFalse(failed.success)
        assertEquals(failed.message, state.playlistTransferStatus.value)
        assertFalse(state.transferCheckInProgress.value)
    }
}
