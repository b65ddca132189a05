/*
 * Runs two maintenance steps in a fixed order from a coroutine: first it checks for and applies
 * pending playlist transfers, then it refreshes the license entitlement. It passes MutableState
 * holders instead of plain values, so both helpers work on the caller's live UI state. Because the
 * function suspends at each call, the license refresh starts only after the transfer step has
 * returned.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * The suppression silences the long-parameter-list check. Every parameter is forwarded unchanged
 * to one of the two helpers.
 */
@Suppress("LongParameterList")
internal suspend fun runPhoenixObserverTasks(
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
    // Receives the context plus every state holder except the two license ones.
    checkAndApplyPendingPlaylistTransfers(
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
        playlistTransferStatus = playlistTransferStatus
    )
    // If the transfer step throws, this call is skipped and the exception propagates to the
    // caller.
    refreshWiLicenseIfNeeded(
        context = context,
        licenseCheckInProgress = licenseCheckInProgress,
        licenseEntitlement = licenseEntitlement
    )
}
