/*
 * Waits 20 ms, then requests focus; runCatching discards any exception the request throws.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun requestPrimaryControlFocus(requester: FocusRequester) {
    delay(20)
    runCatching { requester.requestFocus() }
}
