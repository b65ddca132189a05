/*
 * Refreshes playlist data and writes the outcome into Compose state supplied by the caller.
 * Pending transfers are applied first, then the license is force-checked, then names and expiry
 * are fetched on the IO dispatcher. The names are capped, the active playlist is reconciled
 * against them, and both names and expiry are saved. Results surface through refreshError and a
 * brief refreshSuccess, and refreshing is cleared on every exit.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Only clears refreshing and never sets it.
 */
internal suspend fun refreshPlaylists(
context: Context,
transferCheckInProgress: androidx.compose.runtime.MutableState<Boolean>,
lastTransferCheckElapsedMs: androidx.compose.runtime.MutableLongState,
playlistNames: androidx.compose.runtime.MutableState<List<String>>,
activePlaylistName: androidx.compose.runtime.MutableState<String>,
playlistExpiry: androidx.compose.runtime.MutableState<String>,
selectedTab: androidx.compose.runtime.MutableIntState,
selectedStream: androidx.compose.runtime.MutableState<PlaylistItem?>,
selectedDetailsItem: androidx.compose.runtime.MutableState<PlaylistItem?>,
selectedSeries: androidx.compose.runtime.MutableState<PlaylistItem?>,
livePreviewItem: androidx.compose.runtime.MutableState<PlaylistItem?>,
sportsPreviewItem: androidx.compose.runtime.MutableState<PlaylistItem?>,
liveKidsPreviewItem: androidx.compose.runtime.MutableState<PlaylistItem?>,
playerQueue: androidx.compose.runtime.MutableState<List<PlaylistItem>>,
selectedDownloadTask: androidx.compose.runtime.MutableState<PhoenixDownloadTask?>,
browseReturnState: androidx.compose.runtime.MutableState<PhoenixBrowseReturnState?>,
playlistItems: androidx.compose.runtime.MutableState<List<PlaylistItem>>,
mainRoute: androidx.compose.runtime.MutableState<PhoenixMainRoute>,
cachedCategories: androidx.compose.runtime.MutableState<Set<PlaylistCategory>>,
showPlaylistTransferDialog: androidx.compose.runtime.MutableState<Boolean>,
playlistTransferStatus: androidx.compose.runtime.MutableState<String>,
licenseCheckInProgress: androidx.compose.runtime.MutableState<Boolean>,
licenseEntitlement: androidx.compose.runtime.MutableState<WiLicenseEntitlement?>,
refreshError: androidx.compose.runtime.MutableState<String?>,
refreshSuccess: androidx.compose.runtime.MutableState<Boolean>,
refreshing: androidx.compose.runtime.MutableState<Boolean>
) {
try {
// The nullable transfer result is consulted twice below.
val transferResult = checkAndApplyPendingPlaylistTransfers(
context = context,
transferCheckInProgress = transferCheckInProgress,
lastTransferCheckElapsedMs = lastTransferCheckElapsedMs,
playlistNames = playlistNames,
activePlaylistName = activePlaylistName,
playlistExpiry = playlistExpiry,
selectedTab = selectedTab,
selectedStream = selectedStream,
selectedDetailsItem = selectedDetailsItem,
selectedSeries = selectedSeries,
livePreviewItem = livePreviewItem,
sportsPreviewItem = sportsPreviewItem,
liveKidsPreviewItem = liveKidsPreviewItem,
playerQueue = playerQueue,
selectedDownloadTask = selectedDownloadTask,
browseReturnState = browseReturnState,
playlistItems = playlistItems,
mainRoute = mainRoute,
cachedCategories = cachedCategories,
showPlaylistTransferDialog = showPlaylistTransferDialog,
playlistTransferStatus = playlistTransferStatus,
forcePlaylistLoad = true
)
// Any exception here skips the provider fetch and lands in the generic catch.
refreshWiLicenseIfNeeded(
context = context,
licenseCheckInProgress = licenseCheckInProgress,
licenseEntitlement = licenseEntitlement,
force = true
)
val (names, _, expiry) = withContext(Dispatchers.IO) { loadPhoenixPlaylistsFromApi(context) }
// The error is set only when no names came back and the transfer did not succeed, a null result
// included. A successful transfer with no names falls through and empties the active playlist.
if (names.isEmpty() && transferResult?.success != true) {
refreshError.value = "No playlist information was returned by the provider."
} else {
// distinct is case-sensitive, and the list is then capped at three, so [A, B, A, C, D] becomes [A,
// B, C].
playlistNames.value = names.distinct().take(3)
if (playlistNames.value.isEmpty()) {
    // With no playlists, the active name, cache namespace, items, categories, selections and queue
    // are all emptied.
    activePlaylistName.value = ""
    saveWiActivePlaylistName(context, "")
    setPhoenixActivePlaylistCacheNamespace(context, "")
    playlistItems.value = emptyList()
    cachedCategories.value = emptySet()
    selectedStream.value = null
    selectedDetailsItem.value = null
    selectedSeries.value = null
    playerQueue.value = emptyList()
} else if (playlistNames.value.none { it.equals(activePlaylistName.value, ignoreCase = true) }) {
    // The match above is case-insensitive, so "news" still matches "News". Only when nothing
    // matches does the first name become active and have its loaded categories reloaded.
    activePlaylistName.value = playlistNames.value.first()
    saveWiActivePlaylistName(context, activePlaylistName.value)
    setPhoenixActivePlaylistCacheNamespace(context, activePlaylistName.value)
    playlistItems.value = emptyList()
    cachedCategories.value = loadPhoenixCustomerLoadedCategories(context, activePlaylistName.value)
}
playlistExpiry.value = expiry
savePhoenixPlaylistNamesCache(context, playlistNames.value)
savePhoenixPlaylistExpiry(context, playlistExpiry.value)
refreshSuccess.value = true
// Suspends for 1800 ms so the success flag stays visible, and refreshing remains true until this
// delay ends.
delay(1800)
refreshSuccess.value = false
}
// Runs on every non-throwing path, so a failed transfer can appear beside a success flash, and it
// replaces the provider message set above.
if (transferResult?.success == false) {
refreshError.value = transferResult.message
}
} catch (cancelled: CancellationException) {
// A cancelled refresh is no failure; the success flag comes down with it.
refreshSuccess.value = false
// Rethrowing keeps coroutine cancellation propagating, and the finally block still runs.
throw cancelled
} catch (error: Exception) {
// Falls back to fixed text when the exception carries no message.
refreshError.value = error.message ?: "Playlist refresh failed"
} finally {
refreshing.value = false
}
}
