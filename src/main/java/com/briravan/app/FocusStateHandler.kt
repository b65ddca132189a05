/*
 * A focus-change callback that passes each reported focused flag to setSettingsFocused with the
 * held state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusStateHandler(
    private val focused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        setSettingsFocused(focused, focusState.isFocused)
    }
}
