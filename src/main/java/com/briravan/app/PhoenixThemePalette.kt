package com.briravan.app

import androidx.compose.ui.graphics.Color

/**
 * Every color must be supplied; no field has a default.
 */
internal data class PhoenixThemePalette(
    val accent: Color,
    val accentBright: Color,
    val focusSurface: Color,
    val selectedSurface: Color,
    val panel: Color,
    val border: Color,
)
