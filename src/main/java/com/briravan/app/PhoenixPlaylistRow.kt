/*
 * Lays out the playlist buttons followed by Refresh, ADD VIA QR, activation and Settings, then an
 * empty-state or expiry line, the catalog progress and the refresh outcome. The active playlist is
 * matched without regard to case and drawn bold, white and outlined; the others are muted. Three
 * buttons carry focus requesters, each paired with its dialog's visibility flag through
 * PhoenixReturnFocus.
 */
package com.briravan.app

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The device's playlists (at most three, the active one marked), its expiry and the playlist and
 * licence controls, with the refresh's progress, error or success.
 */
@Composable
internal fun PhoenixPlaylistRow(
    state: PhoenixAppState,
    onSelect: (String) -> Unit,
    onRefresh: () -> Unit,
    onAddViaQr: () -> Unit,
    onActivate: () -> Unit,
    onSettings: () -> Unit
) {
    val addViaQrFocus = remember { FocusRequester() }
    val activateFocus = remember { FocusRequester() }
    val settingsFocus = remember { FocusRequester() }
    // Each dialog flag is paired with the requester of the button that shares its name.
    PhoenixReturnFocus(state.showPlaylistTransferDialog.value, addViaQrFocus)
    PhoenixReturnFocus(state.showActivationDialog.value, activateFocus)
    PhoenixReturnFocus(state.showSettings.value, settingsFocus)
    Column {
        FlowRow {
            // With ignoreCase, "Home" and "home" both mark the same playlist active.
            state.playlistNames.value.forEach { name ->
                val active = name.equals(state.activePlaylistName.value, ignoreCase = true)
                TextButton(
                    onClick = { onSelect(name) },
                    modifier = Modifier.phoenixFocusFrame()
                        .then(if (active) Modifier.border(1.dp, MaterialTheme.colorScheme.primary) else Modifier)
                ) {
                    Text(
                        name, color = if (active) Color.White else PhoenixMuted,
                        fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
            // Refresh is never disabled; its progress and outcome appear only in the lines below.
            TextButton(onClick = onRefresh, modifier = Modifier.phoenixFocusFrame()) { Text("Refresh") }
            TextButton(
                onClick = onAddViaQr,
                modifier = Modifier.phoenixFocusFrame().focusRequester(addViaQrFocus),
                content = ComposableSingletons.addViaQrLabel
            )
            TextButton(
                onClick = onActivate,
                modifier = Modifier.phoenixFocusFrame().focusRequester(activateFocus).size(210.dp, 44.dp)
            ) {
                ComposableSingletons.activateUploadContent()
            }
            TextButton(
                onClick = onSettings, modifier = Modifier.phoenixFocusFrame().focusRequester(settingsFocus)
            ) { Text("Settings") }
        }
        when {
            // An empty playlist list takes precedence over expiry. A blank expiry with playlists
            // present shows nothing.
            state.playlistNames.value.isEmpty() -> Text(
                "No playlist yet. Add one with ADD VIA QR.", color = PhoenixMuted
            )
            state.playlistExpiry.value.isNotBlank() -> Text(
                "Expires: ${state.playlistExpiry.value}", color = PhoenixMuted
            )
        }
        PhoenixCatalogProgress(state)
        // Only the first true case shows, so an error hides both the success and the progress
        // lines.
        when {
            state.refreshError.value != null -> Text(state.refreshError.value!!, color = PhoenixRed)
            // The success flag stays up while the refresh finishes.
            state.refreshSuccess.value -> Text("Playlists updated", color = PhoenixConfirmGreen)
            state.refreshing.value -> Text("Refreshing…", color = PhoenixMuted)
        }
    }
}
