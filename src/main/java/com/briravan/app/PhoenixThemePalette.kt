/*
 * Maps each PhoenixThemeStyle to a fixed set of six colors: accent, bright accent, focus and
 * selected surfaces, panel and border. Because the when is an exhaustive expression over the enum,
 * adding a style will not compile until it gets a palette here.
 */
package com.briravan.app

import androidx.compose.ui.graphics.Color

internal data class PhoenixThemePalette(
    val accent: Color,
    val accentBright: Color,
    val focusSurface: Color,
    val selectedSurface: Color,
    val panel: Color,
    val border: Color,
)

/**
 * Palette arguments are positional in declaration order (accent, accentBright, focusSurface,
 * selectedSurface, panel, border), so swapping two columns silently swaps those roles.
 */
internal fun phoenixThemePalette(style: PhoenixThemeStyle): PhoenixThemePalette = when (style) {
    PhoenixThemeStyle.CLASSIC -> PhoenixThemePalette(
        PhoenixRed, Color(0xFFFF6F60), Color(0xFF3A3A3A), Color(0xFF5C1A1A), Color(0xFF1C1C1C), Color(0xFF444444)
    )
    PhoenixThemeStyle.MIDNIGHT -> PhoenixThemePalette(
        Color(0xFFB87333), Color(0xFFE0A060), Color(0xFF3B4754), Color(0xFF4E3B2A), Color(0xFF263238), Color(0xFF546E7A)
    )
    PhoenixThemeStyle.CRIMSON -> PhoenixThemePalette(
        Color(0xFFAEEA00), Color(0xFFC6FF00), Color(0xFF1F2A44), Color(0xFF33401A), Color(0xFF0D1326), Color(0xFF2E3B5E)
    )
    PhoenixThemeStyle.EMERALD -> PhoenixThemePalette(
        Color(0xFFFF7043), Color(0xFFFF9E80), Color(0xFF2E4A3A), Color(0xFF5A3222), Color(0xFF1B2E24), Color(0xFF3E5C4A)
    )
}
