/*
 * Scrolls the list to index 0, waits 4 ms, then focuses the first item, ignoring failures from
 * either step.
 */
package com.briravan.app

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun LazyListState.scrollAndFocusFirstItem(
    firstItemFocus: FocusRequester
) {
    runCatching { scrollToItem(0) }
    delay(4L)
    runCatching { firstItemFocus.requestFocus() }
}
