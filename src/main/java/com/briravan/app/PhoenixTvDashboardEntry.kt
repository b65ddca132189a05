/*
 * Describes one dashboard tile: key, title, accent color and an open callback, plus an optional
 * section or action icon and flags for premium-only, playlist-required and loading state.
 */
package com.briravan.app

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class PhoenixTvDashboardEntry(
    val key: String,
    val title: String,
    val accent: Color,
    val onOpen: () -> Unit,
    val sectionIcon: PhoenixCategoryIconType? = null,
    val actionIcon: ImageVector? = null,
    val premiumOnly: Boolean = false,
    val requiresPlaylist: Boolean = false,
    val loadingKey: String? = null,
    val loaded: Boolean = false,
)
