/*
 * Refreshes the playlist list after a phone upload. It forces an unthrottled pending-transfer
 * check, refreshes the license if needed, then loads playlist names from the API on the IO
 * dispatcher. Loaded names replace the current ones only when some were returned or the transfer
 * succeeded, and the active playlist is reset if it is no longer listed.
 */
package com.briravan.app

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshPlaylistTransferLists(
    context: Context,
    transferCheckInProgress: MutableState<Boolean>,
    lastTransferCheckElapsedMs: MutableLongState,
    playlistNames: MutableState<List<String>>,
    activePlaylistName: MutableState<String>,
    playlistExpiry: MutableState<String>,
    selectedTab: MutableIntState,
    selectedStream: MutableState<PlaylistItem?>,
    selectedDetailsItem: MutableState<PlaylistItem?>,
    selectedSeries: MutableState<PlaylistItem?>,
    livePreviewItem: MutableState<PlaylistItem?>,
    sportsPreviewItem: MutableState<PlaylistItem?>,
    liveKidsPreviewItem: MutableState<PlaylistItem?>,
    playerQueue: MutableState<List<PlaylistItem>>,
    selectedDownloadTask: MutableState<PhoenixDownloadTask?>,
    browseReturnState: MutableState<PhoenixBrowseReturnState?>,
    playlistItems: MutableState<List<PlaylistItem>>,
    mainRoute: MutableState<PhoenixMainRoute>,
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    showPlaylistTransferDialog: MutableState<Boolean>,
    playlistTransferStatus: MutableState<String>,
    licenseCheckInProgress: MutableState<Boolean>,
    licenseEntitlement: MutableState<WiLicenseEntitlement?>
) {
    try {
        // Re-check for a pending phone upload, bypassing the throttle.
        val transferResult = checkAndApplyPendingPlaylistTransfers(
            context, transferCheckInProgress, lastTransferCheckElapsedMs,
            playlistNames, activePlaylistName, playlistExpiry,
            selectedTab, selectedStream, selectedDetailsItem, selectedSeries,
            livePreviewItem, sportsPreviewItem, liveKidsPreviewItem,
            playerQueue, selectedDownloadTask, browseReturnState, playlistItems,
            mainRoute, cachedCategories, showPlaylistTransferDialog,
            playlistTransferStatus,
            bypassThrottle = true
        )
        refreshWiLicenseIfNeeded(context, licenseCheckInProgress, licenseEntitlement)
        val loaded = withContext(Dispatchers.IO) { loadPhoenixPlaylistsFromApi(context) }
        // loaded.first holds the names and loaded.third the expiry text; the second element is not
        // read here.
        if (loaded.first.isNotEmpty() || transferResult?.success == true) {
            // An empty list is still applied after a successful transfer.
            playlistNames.value = loaded.first.distinct().take(3)
            if (playlistNames.value.isEmpty()) {
                // With no playlists left, the active name, its saved copy and its cache namespace
                // are cleared, and items and categories are emptied.
                activePlaylistName.value = ""
                saveWiActivePlaylistName(context, "")
                setPhoenixActivePlaylistCacheNamespace(context, "")
                playlistItems.value = emptyList()
                cachedCategories.value = emptySet()
            } else if (!playlistNames.value.any { it.equals(activePlaylistName.value, ignoreCase = true) }) {
                // The active name is matched ignoring case. If it is absent, the first name
                // becomes active, items are cleared and categories are reloaded for that name.
                activePlaylistName.value = playlistNames.value.first()
                saveWiActivePlaylistName(context, activePlaylistName.value)
                setPhoenixActivePlaylistCacheNamespace(context, activePlaylistName.value)
                playlistItems.value = emptyList()
                cachedCategories.value = loadPhoenixCustomerLoadedCategories(context, activePlaylistName.value)
            }
            // Expiry and names are saved even when the active playlist stays the same.
            playlistExpiry.value = loaded.third
            savePhoenixPlaylistNamesCache(context, playlistNames.value)
            savePhoenixPlaylistExpiry(context, playlistExpiry.value)
        }
    } catch (ex: Exception) {
        // Exceptions from the transfer check or license refresh land here too. State changed
        // before the throw is kept.
        Log.w("WiPlayerTransfer", "Playlist-list refresh failed: ${ex.message}")
    }
}
