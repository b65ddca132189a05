/*
 * Grey used for secondary text such as hints, expiry, inactive playlists and the LIVE label.
 */
package com.briravan.app

import androidx.compose.ui.graphics.Color

internal val PhoenixMuted = Color(0xFF9E9E9E)
