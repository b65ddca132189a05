/*
 * Returns the speed menu visibility flag that the state currently holds.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readShowSpeedMenu(state: MutableState<Boolean>) = state.value
