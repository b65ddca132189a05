/*
 * Focus-change callback that mirrors isFocused into cardFocused and tracks which downloaded task
 * last gained focus.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class DownloadCardFocusListener(
    private val task: PhoenixDownloadTask,
    private val cardFocused: MutableState<Boolean>,
    private val focusedDownloadedId: MutableState<String?>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        writeCardFocused(cardFocused, focusState.isFocused)
        // Only gaining focus writes the id, so losing focus leaves the previously stored id
        // untouched.
        if (focusState.isFocused) writeFocusedDownloadedId(focusedDownloadedId, task.id)
    }
}
