/*
 * Lays out the home screen: a logo row, the caller's playlist row, an optional red notice, then
 * tiles that wrap in a FlowRow. Each tile keeps its own focus flag and draws its border and fill
 * from the MaterialTheme slots. It shows its icons, title, premium badge and
 * PhoenixSectionTileStatus, and calls entry.onOpen when clicked. The caller owns all data; the
 * only state here is focus, and only the first tile holds the requester used on entry.
 */
package com.briravan.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The TV's home: the playlist row over rows of tiles walked with the remote, the first tile
 * focused on entry.
 */
@Composable
internal fun PhoenixTvDashboard(
    entries: List<PhoenixTvDashboardEntry>,
    playlistRow: @Composable () -> Unit,
    notice: String?,
    loadingCategory: String?,
    hasPlaylist: Boolean
) {
    // Attached to the tile at index 0 only, so with no entries it stays unattached.
    val firstTile = remember { FocusRequester() }
    Column(Modifier.fillMaxSize().padding(32.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.phoenix_logo), null, Modifier.size(40.dp))
            Text("  BriraVan", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
        }
        playlistRow()
        notice?.let { Text(it, color = PhoenixRed) }
        Spacer(Modifier.height(16.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The tiles have no keys, so each remembered focus flag belongs to a position in the
            // list, not to an entry.
            entries.forEachIndexed { index, entry ->
                var focused by remember { mutableStateOf(false) }
                val palette = MaterialTheme.colorScheme
                // Modifier order matters: the requester and the focus listener come before border,
                // background and click, and the padding comes last so the 10 dp sits inside the
                // 150 by 120 dp tile.
                Column(
                    Modifier
                        .then(if (index == 0) Modifier.focusRequester(firstTile) else Modifier)
                        .onFocusChanged { focused = it.isFocused }
                        .border(2.dp, if (focused) palette.primary else palette.outline)
                        .background(if (focused) palette.surfaceVariant else palette.surface)
                        // Without a playlist, a tile that needs one keeps focus but does not open.
                        .clickable { if (hasPlaylist || !entry.requiresPlaylist) entry.onOpen() }
                        .size(150.dp, 120.dp)
                        .padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A tile can show both a drawable section icon and a tinted action icon; each
                    // is skipped when it is null.
                    entry.sectionIcon?.drawable?.let { Image(painterResource(it), null, Modifier.size(48.dp)) }
                    entry.actionIcon?.let { Icon(it, null, Modifier.size(48.dp), tint = entry.accent) }
                    Text(entry.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    if (entry.premiumOnly) ComposableSingletons.premiumBadge()
                    // Loading needs a non-null key, because when no category is loading and the
                    // tile has no key, both values are null and would otherwise match.
                    PhoenixSectionTileStatus(
                        loading = entry.loadingKey != null && entry.loadingKey == loadingCategory,
                        loaded = entry.loaded,
                        blocked = entry.requiresPlaylist && !hasPlaylist
                    )
                }
            }
        }
    }
    // Runs once after the tiles are composed; runCatching covers an empty list, where firstTile
    // was never attached and requestFocus would throw.
    LaunchedEffect(Unit) { runCatching { firstTile.requestFocus() } }
}
