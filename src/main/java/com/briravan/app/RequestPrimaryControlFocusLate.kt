/*
 * Waits a longer 70 ms before requesting focus, swallowing any exception thrown.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun requestPrimaryControlFocusLate(requester: FocusRequester) {
    delay(70)
    runCatching { requester.requestFocus() }
}
