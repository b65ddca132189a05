/*
 * Returns the controls row focus flag that the holder currently has.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readControlsRowFocused(state: MutableState<Boolean>) = state.value
