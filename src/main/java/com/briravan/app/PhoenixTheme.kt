/*
 * Wraps content in a dark MaterialTheme filled from phoenixThemePalette. PhoenixTvDashboard draws
 * tile borders from primary and outline and tile fills from surfaceVariant and surface, so these
 * mappings decide how focus looks on the home screen.
 */
package com.briravan.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Dark material colors from the palette of the chosen style.
 */
@Composable
internal fun PhoenixTheme(content: @Composable () -> Unit, style: PhoenixThemeStyle = PhoenixThemeStyle.CLASSIC) {
    val palette = phoenixThemePalette(style)
    val colors = darkColorScheme(
        primary = palette.accent,
        secondary = palette.accentBright,
        surface = palette.panel,
        surfaceVariant = palette.focusSurface,
        secondaryContainer = palette.selectedSurface,
        outline = palette.border,
        background = Color.Black,
        onPrimary = Color.Black
    )
    MaterialTheme(colorScheme = colors, content = content)
}
