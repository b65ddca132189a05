/*
 * Focus-change callback that forwards isFocused, whether focus is gained or lost, to
 * writeDeleteFocused with the shared state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class DeleteFocusListener(
    private val deleteFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        writeDeleteFocused(deleteFocused, focusState.isFocused)
    }
}
