/*
 * Runs a pairing session for as long as the dialog is shown. On opening it focuses CLOSE and
 * starts pairing, which fills the session id and QR. It then polls every two seconds through
 * playlistTransferCheckStep while the dialog flag stays up. Disposal cancels the session and
 * clears its holders whatever closed the dialog. CLOSE lowers the flag first, which ends the loop,
 * and then reloads the playlists.
 */
package com.briravan.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ADD VIA QR: pairs with a phone through a QR code, checks for its upload while open, and on
 * CLOSE reloads the playlists.
 */
@Composable
internal fun PhoenixPlaylistTransferDialog(state: PhoenixAppState) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val close = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // Focus is requested before pairing starts. runCatching absorbs the exception requestFocus
        // throws while the requester is not attached.
        runCatching { close.requestFocus() }
        state.playlistTransferStatus.value = "Starting secure pairing…"
        startPlaylistTransferPairing(
            context, state.playlistNames, state.playlistTransferSessionId, state.playlistTransferQr,
            state.playlistTransferStatus
        )
        // Enrollment counts as ready only when pairing left a non-blank session id; each check
        // step receives this flag.
        state.transferEnrollmentReady.value = state.playlistTransferSessionId.value.isNotBlank()
        // The flag is read on every pass, so lowering it stops polling within one 2-second delay.
        // Leaving composition cancels the effect sooner.
        while (state.showPlaylistTransferDialog.value) {
            delay(2_000)
            // Each check receives every holder an applied upload may replace, from the playlists
            // and selections through the route to the status text.
            playlistTransferCheckStep(
                state.transferEnrollmentReady, state.transferEntryScreenActive, state.showPlaylistTransferDialog,
                context, state.transferCheckInProgress, state.lastTransferCheckElapsedMs, state.playlistNames,
                state.activePlaylistName, state.playlistExpiry, state.selectedTab, state.selectedStream,
                state.selectedDetailsItem, state.selectedSeries, state.livePreviewItem, state.sportsPreviewItem,
                state.liveKidsPreviewItem, state.playerQueue, state.selectedDownloadTask, state.browseReturnState,
                state.playlistItems, state.mainRoute, state.cachedCategories, state.playlistTransferStatus
            )
        }
    }
    // Leaving the dialog by any way, CLOSE or an applied upload, ends its session.
    DisposableEffect(Unit) {
        onDispose {
            // Cancelling reads the session id, so it must run before the id is blanked below.
            playlistTransferCancelStep(context, state.playlistTransferSessionId.value)
            state.transferEnrollmentReady.value = false
            state.playlistTransferSessionId.value = ""
            state.playlistTransferQr.value = null
        }
    }
    // Lowering the flag removes the dialog and ends the polling loop. The reload runs in this
    // composable's scope, and NonCancellable keeps it going once begun, even after that scope is
    // cancelled as the dialog leaves composition.
    val onClose: () -> Unit = {
        state.showPlaylistTransferDialog.value = false
        scope.launch {
            withContext(NonCancellable) {
                refreshPlaylistTransferLists(
                    context, state.transferCheckInProgress, state.lastTransferCheckElapsedMs, state.playlistNames,
                    state.activePlaylistName, state.playlistExpiry, state.selectedTab, state.selectedStream,
                    state.selectedDetailsItem, state.selectedSeries, state.livePreviewItem, state.sportsPreviewItem,
                    state.liveKidsPreviewItem, state.playerQueue, state.selectedDownloadTask, state.browseReturnState,
                    state.playlistItems, state.mainRoute, state.cachedCategories, state.showPlaylistTransferDialog,
                    state.playlistTransferStatus, state.licenseCheckInProgress, state.licenseEntitlement
                )
            }
        }
    }
    // The overlay's Back runs the same onClose as the button, so both paths reload the playlists.
    Column(
        Modifier
            .phoenixOverlay(onClose)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Add a playlist", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
        // The QR appears only once pairing has produced a bitmap; until then only the status line
        // shows.
        state.playlistTransferQr.value?.let { Image(it.asImageBitmap(), "Pairing QR code", Modifier.size(220.dp)) }
        Text(state.playlistTransferStatus.value, color = PhoenixMuted)
        Button(
            onClick = onClose,
            modifier = Modifier.phoenixFocusFrame().padding(3.dp).focusRequester(close),
            content = ComposableSingletons.closeButtonLabel
        )
    }
}
