/*
 * Section entry: key, icon, title, accent color, loaded flag, open callback, premium-only flag
 * defaulting false.
 */
package com.briravan.app

import androidx.compose.ui.graphics.Color

internal data class PhoenixHomeSection(
    val key: String,
    val icon: PhoenixCategoryIconType,
    val title: String,
    val accent: Color,
    val loaded: Boolean,
    val onOpen: () -> Unit,
    val premiumOnly: Boolean = false
)
