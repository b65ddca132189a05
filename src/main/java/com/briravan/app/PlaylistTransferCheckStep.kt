/*
 * Runs a pending-playlist-transfer check only when transfer enrollment is ready and either the
 * transfer entry screen or the transfer dialog is showing. Once both gates pass, it hands every
 * related piece of UI and playlist state to checkAndApplyPendingPlaylistTransfers, which may then
 * update that state.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * Because the function is suspend, it can only be called from a coroutine or from another suspend
 * function.
 */
internal suspend inline fun playlistTransferCheckStep(
    transferEnrollmentReady: MutableState<Boolean>,
    transferEntryScreenActive: MutableState<Boolean>,
    showPlaylistTransferDialog: MutableState<Boolean>,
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
    playlistTransferStatus: MutableState<String>
) {
    // Before enrollment is ready, no transfer check is made, whatever the screen state.
    if (!transferEnrollmentReady.value) return
    // Either surface is enough to continue: with the entry screen inactive but the dialog shown,
    // the check runs, and with both hidden it returns here.
    if (!transferEntryScreenActive.value && !showPlaylistTransferDialog.value) return

    // The trailing parameter is left at its default value.
    checkAndApplyPendingPlaylistTransfers(
        context,
        transferCheckInProgress,
        lastTransferCheckElapsedMs,
        playlistNames,
        activePlaylistName,
        playlistExpiry,
        selectedTab,
        selectedStream,
        selectedDetailsItem,
        selectedSeries,
        livePreviewItem,
        sportsPreviewItem,
        liveKidsPreviewItem,
        playerQueue,
        selectedDownloadTask,
        browseReturnState,
        playlistItems,
        mainRoute,
        cachedCategories,
        showPlaylistTransferDialog,
        playlistTransferStatus
    )
}
