/*
 * Requests focus on the given requester after a one-millisecond suspension, from inside the
 * caller's coroutine.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun requestControllerFocus(requester: FocusRequester) {
    delay(1)
    // Focus failures are ignored
    runCatching { requester.requestFocus() }
}
