/*
 * Jumps the settings scroll state to offset zero without animation.
 */
package com.briravan.app

import androidx.compose.foundation.ScrollState

internal suspend fun scrollSettingsToTop(
    settingsContentScroll: ScrollState
) {
    settingsContentScroll.scrollTo(0)
}
