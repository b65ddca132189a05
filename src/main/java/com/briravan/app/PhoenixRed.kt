package com.briravan.app

import androidx.compose.ui.graphics.Color

// A fixed color that screens use beside the theme palette.
internal val PhoenixRed = Color(0xFFE53935)
