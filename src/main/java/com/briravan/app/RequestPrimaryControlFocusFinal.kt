/*
 * Waits 20 ms, then makes the final focus request, swallowing any exception.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun requestPrimaryControlFocusFinal(requester: FocusRequester) {
    delay(20)
    runCatching { requester.requestFocus() }
}
