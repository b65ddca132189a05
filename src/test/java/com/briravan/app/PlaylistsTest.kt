package com.briravan.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {
    @Test
    fun homeShowsTheDevicesPlaylistsAndRefreshPicksUpANewOne() {
        val device = PhoenixDevice(television = false)
        // Refresh waits for the start-up download to end.
        device.awaitCatalog()
        // The device is seeded with Home until 2027-06-30 and Family until 2027-01-31, so the
        // expiry shown must be Home's.
        assertTrue(device.texts().containsAll(listOf("Home", "Family", "Expires: 2027-06-30")))
        device.backend.seed(device.deviceId, device.playlist("Travel", "2028-01-01"))
        device.tap("Refresh")
        device.awaitText("Playlists updated")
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
        // Read now, because cancelling removes the session from the backend's map, after which
        // latestSession could not find it.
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
        // The backend refuses every licence request and sets this flag after sending the 403, so
        // the wait ends once the app has asked.
        device.awaitCondition { device.backend.licenceRefused }
        device.tap("Sports")
        assertTrue(device.texts().toString(), "Sports needs PREMIUM. Use ACTIVATE / UPLOAD." in device.texts())
        device.tap("ACTIVATE / UPLOAD")
        device.awaitCondition { device.texts().count { it == "QR code" } == 2 }
        assertTrue(device.texts().containsAll(listOf("ACTIVATE", "UPLOAD")))
        assertFalse("The QR codes could not be loaded." in device.texts())
    }

    @Test
    fun premiumNeedsAnUnexpiredTrialOrAnActivePremiumPlan() {
        val future = "2999-01-01T00:00:00Z"
        val past = "2001-01-01T00:00:00.000Z"
        fun premium(status: String, plan: String = "", expires: String = "", flag: Boolean = false) =
            WiLicenseEntitlement(status = status, plan = plan, premium = flag, expiresAt = expires).premiumActive
        assertTrue(premium("trial", expires = future))
        assertFalse(premium("trial", expires = past))
        assertFalse(premium("trial"))
        assertTrue(premium("active", "premium monthly", future))
        assertFalse(premium("active", "premium monthly", past))
        assertFalse(premium("active", "premium monthly"))
        // Per these two cases, a lifetime plan needs the premium flag but no expiry.
        assertTrue(premium("active", "Lifetime", flag = true))
        assertFalse(premium("active", "lifetime"))
        assertFalse(premium("active", "standard", future, flag = true))
        assertFalse(premium("active", "null", future, flag = true))
    }

    @Test
    fun refreshReportsAnEmptyAnswerAndAnUnreachableBackend() {
        val device = PhoenixDevice(television = false, playlists = emptyList())
        val empty = "No playlist information was returned by the provider."
        device.tap("Refresh")
        device.awaitText(empty)
        // Stopping the server makes the next refresh fail to connect.
        device.backend.close()
        device.tap("Refresh")
        // Waits for both the empty-answer message and the progress text to go, so the check below
        // sees how the second refresh ended.
        device.awaitCondition { empty !in device.texts() && "Refreshing…" !in device.texts() }
        assertTrue(device.texts().toString(), "Connection refused" in device.texts())
    }
}
