/*
 * Clears the selected action group through the callback, then launches a coroutine on the given
 * scope that moves focus to the first requester.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ClearGroupAndFocusAction(
    private val onActionGroupChanged: (String?) -> Unit,
    private val navigationScope: CoroutineScope,
    private val firstFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        onActionGroupChanged(null)
        navigationScope.launch {
            // Suspends 8 ms after the clear, so focus is requested later rather than inside this
            // invoke call.
            delay(8)
            // Focus failures are ignored
            runCatching { firstFocusRequester.requestFocus() }
        }
    }
}
