/*
 * Suspends one millisecond, then requests focus on doneFocus and swallows any exception.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun requestDoneFocusAfterDelay(
    doneFocus: FocusRequester
) {
    delay(1)
    runCatching { doneFocus.requestFocus() }
}
