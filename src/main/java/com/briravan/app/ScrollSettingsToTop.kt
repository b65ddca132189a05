package com.briravan.app

import androidx.compose.foundation.ScrollState

private suspend fun scrollSettingsToTop(
    settingsContentScroll: ScrollState
) {
    // Jumps to the top without animation, suspending until the new position applies.
    settingsContentScroll.scrollTo(0)
}
