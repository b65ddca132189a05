/*
 * Returns the header focus flag currently stored in the holder.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readHeaderFocused(state: MutableState<Boolean>) = state.value
