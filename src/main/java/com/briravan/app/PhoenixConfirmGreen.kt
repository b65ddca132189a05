/*
 * Opaque green marking selected download cards, the marked task row and a focused PLAY.
 */
package com.briravan.app

import androidx.compose.ui.graphics.Color

internal val PhoenixConfirmGreen = Color(0xFF43A047)
