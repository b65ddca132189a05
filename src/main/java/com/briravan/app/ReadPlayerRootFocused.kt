/*
 * Returns the player root's focus flag as the state currently holds it.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readPlayerRootFocused(state: MutableState<Boolean>) = state.value
