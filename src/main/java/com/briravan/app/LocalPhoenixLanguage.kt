package com.briravan.app

import androidx.compose.runtime.compositionLocalOf

/**
 * The language the screens' texts are shown in; English until the user picks another.
 */
internal val LocalPhoenixLanguage = compositionLocalOf { WiWordsLanguage("en", "English", "English") }
