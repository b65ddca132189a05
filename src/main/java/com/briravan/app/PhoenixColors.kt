package com.briravan.app

import androidx.compose.ui.graphics.Color

// The fixed colors that screens use beside the theme palette.
internal val PhoenixRed = Color(0xFFE53935)
internal val PhoenixMuted = Color(0xFF9E9E9E)
internal val PhoenixConfirmGreen = Color(0xFF43A047)
