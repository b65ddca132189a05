/*
 * Returns the seek bar's focus flag as the state currently holds it.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readSeekBarFocused(state: MutableState<Boolean>) = state.value
