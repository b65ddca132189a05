/*
 * Returns the controls-visible flag currently held; reading it changes nothing.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readControlsVisible(state: MutableState<Boolean>) = state.value
