/*
 * Sets the controls visibility flag directly, without starting any hide timer.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeControlsVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
