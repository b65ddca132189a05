package com.briravan.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal fun phoenixThemePalette(style: PhoenixThemeStyle): PhoenixThemePalette = when (style) {
    PhoenixThemeStyle.CLASSIC -> PhoenixThemePalette(PhoenixRed, Color(0xFFFF6F60), Color(0xFF3A3A3A), Color(0xFF5C1A1A), Color(0xFF1C1C1C), Color(0xFF444444))
    PhoenixThemeStyle.MIDNIGHT -> PhoenixThemePalette(Color(0xFFB87333), Color(0xFFE0A060), Color(0xFF3B4754), Color(0xFF4E3B2A), Color(0xFF263238), Color(0xFF546E7A))
    PhoenixThemeStyle.CRIMSON -> PhoenixThemePalette(Color(0xFFAEEA00), Color(0xFFC6FF00), Color(0xFF1F2A44), Color(0xFF33401A), Color(0xFF0D1326), Color(0xFF2E3B5E))
    PhoenixThemeStyle.EMERALD -> PhoenixThemePalette(Color(0xFFFF7043), Color(0xFFFF9E80), Color(0xFF2E4A3A), Color(0xFF5A3222), Color(0xFF1B2E24), Color(0xFF3E5C4A))
}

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
