/*
 * Runs a throttled, one-at-a-time backend check for a pending playlist transfer, applies it,
 * reloads the playlist names and updates the Compose state holders passed in. The in-progress flag
 * and last-check time belong to the callers, so two checks never overlap, and a new check within
 * eight seconds is skipped unless forced or unthrottled. Network calls run on the IO dispatcher,
 * while the state writes happen on the caller's context.
 */
package com.briravan.app

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The minimum gap between unforced checks, in elapsed-realtime milliseconds.
 */
private const val TRANSFER_CHECK_INTERVAL_MS = 8_000L

/**
 * Applies a playlist change that a phone uploaded for this device: the backend takes it into the
 * device's playlists, the names are reloaded, an added playlist becomes the active one and the
 * browsing state of the old one is dropped. Null when a check is running, ran too recently, or
 * nothing is pending; a failed check gives an unsuccessful result with its message.
 */
@Suppress("LongParameterList")
internal suspend fun checkAndApplyPendingPlaylistTransfers(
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
    forcePlaylistLoad: Boolean = false,
    bypassThrottle: Boolean = false
): PhoenixPlaylistTransferResult? {
    // An overlapping call gets null without touching the throttle time.
    if (transferCheckInProgress.value) return null
    val now = SystemClock.elapsedRealtime()
    // A zero last-check time means no check has run yet. Example: a check at 10,000 ms and a call
    // at 15,000 ms is 5,000 ms apart, less than 8,000, so the call returns null.
    if (!forcePlaylistLoad && !bypassThrottle && lastTransferCheckElapsedMs.longValue > 0L &&
        now - lastTransferCheckElapsedMs.longValue < TRANSFER_CHECK_INTERVAL_MS
    ) return null
    transferCheckInProgress.value = true
    // The time is stored before the request, so a failed check also holds off the next one for the
    // interval.
    lastTransferCheckElapsedMs.longValue = now
    try {
        val deviceId = getPhoenixDeviceId(context)
        val pending = withContext(Dispatchers.IO) {
            phoenixBackendRequest(context, "/api/transfer/pending?device_id=" + URLEncoder.encode(deviceId, "UTF-8"))
        }.optJSONObject("pending") ?: return null
        val operation = pending.optString("operation")
        val playlistName = pending.optString("name")
        val applied = withContext(Dispatchers.IO) {
            // The pending change is applied on the backend before the list is reloaded, so the
            // reload already includes it.
            phoenixBackendRequest(context, "/api/transfer/pending/${pending.optString("id")}/apply", JSONObject())
        }
        val loaded = withContext(Dispatchers.IO) { loadPhoenixPlaylistsFromApi(context) }
        // As at startup, the names are deduplicated and capped at three.
        val names = loaded.first.distinct().take(3)
        playlistNames.value = names
        // An added playlist becomes active when it appears in the list (matched ignoring case).
        // Otherwise the current one stays if it is still listed, or else the first name is used,
        // or an empty name when the list is empty.
        val newActive = when {
            operation == "add"
                && names.any { it.equals(playlistName, ignoreCase = true) } ->
                    names.first { it.equals(playlistName, ignoreCase = true) }
            names.any { it.equals(activePlaylistName.value, ignoreCase = true) } -> activePlaylistName.value
            else -> names.firstOrNull().orEmpty()
        }
        if (newActive != activePlaylistName.value) {
            // The old playlist's browsing state means nothing for the new one.
            activePlaylistName.value = newActive
            saveWiActivePlaylistName(context, newActive)
            // The cache namespace and stored name follow the new active playlist before its cached
            // categories are read.
            setPhoenixActivePlaylistCacheNamespace(context, newActive)
            selectedTab.intValue = 0
            selectedStream.value = null
            selectedDetailsItem.value = null
            selectedSeries.value = null
            livePreviewItem.value = null
            sportsPreviewItem.value = null
            liveKidsPreviewItem.value = null
            playerQueue.value = emptyList()
            selectedDownloadTask.value = null
            browseReturnState.value = null
            playlistItems.value = emptyList()
            mainRoute.value = PhoenixMainRoute.HOME
            cachedCategories.value = loadPhoenixCustomerLoadedCategories(context, newActive)
        }
        // The expiry comes from the cached source entry for the active name when there is one, or
        // else from the loaded result.
        playlistExpiry.value = PHOENIX_PLAYLIST_SOURCE_CACHE?.sources
            ?.firstOrNull { it.name.equals(newActive, ignoreCase = true) }?.expiryDate ?: loaded.third
        savePhoenixPlaylistNamesCache(context, names)
        savePhoenixPlaylistExpiry(context, playlistExpiry.value)
        // A blank backend message is replaced with a default text.
        val message = applied.optString("message").ifBlank { "Playlists updated." }
        playlistTransferStatus.value = message
        showPlaylistTransferDialog.value = false
        return PhoenixPlaylistTransferResult(names, message, operation = operation, playlistName = playlistName)
    } catch (error: Exception) {
        val message = error.message ?: "Could not check for playlist changes."
        playlistTransferStatus.value = message
        // The result carries whatever names are set by then, including new ones when the failure
        // came after line-of-list assignment, and reports no success and no change.
        return PhoenixPlaylistTransferResult(playlistNames.value, message, success = false, changed = false)
    } finally {
        // Cleared on every exit path, including the early null returns and exceptions.
        transferCheckInProgress.value = false
    }
}
