/*
 * Chooses one short status line for a home tile from three flags; PhoenixTvDashboard works out the
 * flags for each tile.
 */
package com.briravan.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * What a home tile's section is doing: loading while it opens, loaded once its catalog is kept,
 * or waiting for a playlist when it needs one and the device has none.
 */
@Composable
internal fun PhoenixSectionTileStatus(loading: Boolean, loaded: Boolean, blocked: Boolean) {
    // The first true branch wins, so loading beats blocked and blocked beats loaded; when all
    // three are false nothing is drawn.
    when {
        loading -> Text("Loading…", color = PhoenixConfirmGreen, fontSize = 12.sp)
        blocked -> Text("Needs a playlist", color = PhoenixMuted, fontSize = 12.sp)
        loaded -> Text("Loaded", color = PhoenixMuted, fontSize = 12.sp)
    }
}
