/*
 * Focus-change callback that forwards isFocused, whether focus is gained or lost, to
 * writePlayFocused with the shared state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class PlayFocusListener(
    private val playFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        writePlayFocused(playFocused, focusState.isFocused)
    }
}
