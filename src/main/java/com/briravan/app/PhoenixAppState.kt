/*
 * Holds every observable piece of screen state in one object: routes and selections, playlists and
 * refresh progress, per-section scroll positions, transfer and licence checks, and settings. All
 * screens share the same holders, so a write from one screen recomposes every screen that reads
 * it.
 */
package com.briravan.app

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * The app's screen state, remembered once at the root and handed on as MutableState holders.
 */
internal class PhoenixAppState {
    /**
     * Starts at HOME.
     */
    val mainRoute = mutableStateOf(PhoenixMainRoute.HOME)
    /**
     * The tab index, starting at 0.
     */
    val selectedTab = mutableIntStateOf(0)
    val selectedStream = mutableStateOf<PlaylistItem?>(null)
    val selectedDetailsItem = mutableStateOf<PlaylistItem?>(null)
    val selectedSeries = mutableStateOf<PlaylistItem?>(null)
    /**
     * Live, sports and live kids each keep their own preview item, null when none is set.
     */
    val livePreviewItem = mutableStateOf<PlaylistItem?>(null)
    val sportsPreviewItem = mutableStateOf<PlaylistItem?>(null)
    val liveKidsPreviewItem = mutableStateOf<PlaylistItem?>(null)
    /**
     * The items queued for the player, empty at start.
     */
    val playerQueue = mutableStateOf<List<PlaylistItem>>(emptyList())
    val selectedDownloadTask = mutableStateOf<PhoenixDownloadTask?>(null)
    val browseReturnState = mutableStateOf<PhoenixBrowseReturnState?>(null)
    val playlistItems = mutableStateOf<List<PlaylistItem>>(emptyList())
    /**
     * The categories tracked as cached, empty at start.
     */
    val cachedCategories = mutableStateOf<Set<PlaylistCategory>>(emptySet())

    val playlistNames = mutableStateOf<List<String>>(emptyList())
    val activePlaylistName = mutableStateOf("")
    val playlistExpiry = mutableStateOf("")
    /**
     * The refresh status starts idle, with both flags false and no error message.
     */
    val refreshing = mutableStateOf(false)
    val refreshSuccess = mutableStateOf(false)
    val refreshError = mutableStateOf<String?>(null)

    /**
     * The stage and counters of the current refresh, starting at null and zero.
     */
    val refreshStage = mutableStateOf<PhoenixRefreshStage?>(null)
    val refreshDownloadedBytes = mutableLongStateOf(0L)
    val refreshDownloadedItems = mutableIntStateOf(0)
    /**
     * Per-category maps keyed by string; because they are snapshot maps, readers observe changes
     * to single entries.
     */
    val categoryDownloadedBytes = mutableStateMapOf<String, Long>()
    val categoryDownloadedTotals = mutableStateMapOf<String, Long>()
    val categoryDownloadedItems = mutableStateMapOf<String, Int>()
    val categoryProgress = mutableStateMapOf<String, Float>()
    val loadingCategory = mutableStateOf<String?>(null)
    /**
     * Starts at 0, and each bump gives it a new value.
     */
    val sectionEntryGeneration = mutableIntStateOf(0)

    // The group rail and the item list of each section keep their own scroll positions.
    val liveGroupListState = LazyListState()
    val liveListState = LazyListState()
    val movieGroupListState = LazyListState()
    val movieListState = LazyListState()
    val seriesGroupListState = LazyListState()
    val seriesListState = LazyListState()
    val sportsGroupListState = LazyListState()
    val sportsListState = LazyListState()
    val liveKidsGroupListState = LazyListState()
    val liveKidsListState = LazyListState()
    val kidsGroupListState = LazyListState()
    val kidsListState = LazyListState()
    val animeGroupListState = LazyListState()
    val animeListState = LazyListState()

    /**
     * Playlist transfer check and dialog state; the elapsed time starts at 0.
     */
    val transferCheckInProgress = mutableStateOf(false)
    val lastTransferCheckElapsedMs = mutableLongStateOf(0L)
    val transferEnrollmentReady = mutableStateOf(false)
    val transferEntryScreenActive = mutableStateOf(false)
    val showPlaylistTransferDialog = mutableStateOf(false)
    val playlistTransferStatus = mutableStateOf("")
    val playlistTransferSessionId = mutableStateOf("")
    /**
     * The QR bitmap for the transfer dialog, null until one is set.
     */
    val playlistTransferQr = mutableStateOf<Bitmap?>(null)

    val licenseCheckInProgress = mutableStateOf(false)
    /**
     * Null until a licence check has given an entitlement.
     */
    val licenseEntitlement = mutableStateOf<WiLicenseEntitlement?>(null)
    val showActivationDialog = mutableStateOf(false)
    val premiumNotice = mutableStateOf<String?>(null)

    val showSettings = mutableStateOf(false)
    /**
     * The language code, starting as en.
     */
    val languageCode = mutableStateOf("en")
    val hiddenContentKeys = mutableStateOf<Set<String>>(emptySet())
    /**
     * Category and name pairs waiting for an unlock or a hide, null when none is waiting.
     */
    val pendingUnlockTarget = mutableStateOf<Pair<PlaylistCategory, String>?>(null)
    val pendingHiddenCategory = mutableStateOf<Pair<PlaylistCategory, String>?>(null)
    val pendingHiddenItem = mutableStateOf<PlaylistItem?>(null)
    val openedPremiumSections = mutableStateOf<Set<String>>(emptySet())
    val liveSportsUpdating = mutableStateOf(false)
    val hiddenContentEnabled = mutableStateOf(false)
    val hiddenContentUnlocked = mutableStateOf(false)
    /**
     * Null when no PIN mode is set.
     */
    val pinDialogMode = mutableStateOf<PhoenixPinMode?>(null)

    /**
     * False while no entitlement is known, and true only when the entitlement says premium is
     * active.
     */
    val premiumFeatureAccess: Boolean get() = licenseEntitlement.value?.premiumActive == true

    // Hidden content is set up and not unlocked: hidden groups and titles are left out.
    val hiddenContentLocked: Boolean get() = hiddenContentEnabled.value && !hiddenContentUnlocked.value
}
